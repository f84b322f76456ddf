/*
 * Shows one conversation's messages and lets the user send, edit, delete, hide and attach.
 * Messages from the server are kept in serverMessages and messages still sending in
 * pendingMessages. showMessages runs on the UI thread and joins the two lists, so pending messages
 * always sit at the bottom. reload runs in the background: it applies an optional change, fetches
 * the conversation and its messages, marks them read and hands them to showMessages. send, the
 * socket handler and the bus handlers all end in reload or showMessages. onResume registers on the
 * bus and subscribes the socket, and onPause undoes both, so live updates arrive only while the
 * screen is resumed.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ChatAdapter;
import com.pelnonix.schoolinfocore.event.FailedMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.event.MainSearchEndedEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageDeleteStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageEditStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageHideStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageImageShareClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageMarkedAsReadEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageViewDetailsClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.EmojiSelectedEvent;
import com.pelnonix.schoolinfocore.event.conversation.SendChatAttachmentsMessageEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.SocketEventHandler;
import com.pelnonix.schoolinfocore.socket.SocketService;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.ChatMessageViewHolder;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation: its messages, live while resumed, and the input to write, edit and attach.
 * Messages being sent stay below the server's ones until they arrive, or stay there marked as not
 * sent; a tap sends them again.
 */
public class ChatFragment extends ConversationFragmentBase {
    /**
     * Request code for the file picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_ATTACHMENTS = 1;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected SocketService socketService;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected UrlService urlService;

    @Bean
    protected Toaster toaster;

    @ViewById(R.id.chatMessages)
    protected RecyclerView messagesView;

    @ViewById(R.id.chatInput)
    protected EditText input;

    @ViewById(R.id.chatSendButton)
    protected ImageButton sendButton;

    @ViewById(R.id.chatAttachButton)
    protected ImageButton attachButton;

    /**
     * Set through setConversation before the screen is shown, or restored from the arguments in
     * afterViewsChatFragment. showMessages replaces it with the fresh copy from each reload.
     */
    private ConversationModel conversation;
    /**
     * Id of a notification to cancel once the views are ready; null means there is none to cancel.
     */
    private Integer specialNotificationId;
    private ChatAdapter adapter;
    /**
     * The last list fetched from the server; each reload replaces it whole rather than merging
     * into it.
     */
    private List<ConversationMessageModel> serverMessages = new ArrayList<>();
    /**
     * Messages still sending or marked as failed, each kept with its attachments so that a retry
     * can upload them again. The linked map keeps send order for display. The map is synchronized
     * because send writes to it on background threads while showMessages reads its keys on the UI
     * thread.
     */
    private final Map<ConversationMessageModel, List<ChatAttachment>> pendingMessages = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * When set, the text in the input belongs to this message, and the next send edits it instead
     * of creating a new message.
     */
    private ConversationMessageModel editedMessage;

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
        // A JSON copy is stored in the arguments because arguments survive recreation and the
        // field does not. This requires the fragment to have an arguments bundle, which the
        // builder supplies.
        requireArguments().putString("conversation", conversation.toJson());
    }

    public void setSpecialNotificationId(Integer specialNotificationId) {
        this.specialNotificationId = specialNotificationId;
    }

    @AfterViews
    protected void afterViewsChatFragment() {
        // A chat that the system recreates gets its conversation back from its arguments.
        try {
            if (conversation == null) conversation = new ConversationModel(new JSONObject(requireArguments().getString("conversation")));
        } catch (JSONException ignored) {
        }
        // Rows are told the current user's id and get a bitmap loader that rounds corners by the
        // view holder's radius.
        adapter = new ChatAdapter(userProfileService.getUserId(),
                GlideApp.with(this).asBitmap().roundedCorners(requireContext(), ChatMessageViewHolder.CORNER_RADIUS));
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // Stacking from the end keeps a short list at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        messagesView.setLayoutManager(layoutManager);
        messagesView.setAdapter(adapter);
        // The first draw uses only what is already known locally; fresh data comes from the reload
        // in onResume.
        showMessages(conversation, null);
        if (specialNotificationId != null)
            NotificationManagerCompat.from(requireContext()).cancel(specialNotificationId);
    }

    @Click(R.id.chatSendButton)
    protected void onSendClick() {
        // After trimming, text made only of whitespace is ignored and the input is left as it was.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        input.setText("");
        // Edit mode: the id is read and editedMessage is cleared before the background call, so
        // the following send creates a new message. reload shows a toast if the edit fails and
        // refreshes the list either way.
        if (editedMessage != null) {
            UUID messageId = editedMessage.getId();
            editedMessage = null;
            reload(() -> conversationService.editMessage(messageId, text));
            return;
        }
        // A new message has no attachments; attachments are sent through
        // onSendConversationMediaMessage instead.
        send(new ConversationMessageModel(userProfileService.getUserId(), text), new ArrayList<>());
    }

    @Click(R.id.chatAttachButton)
    protected void onAttachClick() {
        // Asks for openable documents of any type and allows several to be picked at once.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_ATTACHMENTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result with no data, or a result for another request does nothing.
        if (requestCode != REQUEST_ATTACHMENTS || resultCode != Activity.RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // A multi-selection arrives as ClipData. A single pick may arrive only through getData,
        // which is used only when there is no ClipData. For example, three picked files give three
        // uris from ClipData.
        for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
        if (clipData == null && data.getData() != null) uris.add(data.getData());
        if (uris.isEmpty()) return;

        List<ChatAttachment> attachments = new ArrayList<>();
        for (Uri uri : uris) {
            String name = FileUtils.getFileName(requireContext(), uri);
            String type = requireContext().getContentResolver().getType(uri);
            // The MIME type comes from the content resolver; if it has none, the type is guessed
            // from the file name.
            attachments.add(new ChatAttachment(uri, type != null ? type : URLConnection.guessContentTypeFromName(name), name));
        }
        // Nothing is sent here; the picked files go to a dialog, and sending attachments starts in
        // onSendConversationMediaMessage.
        AddAttachmentsDialogFragment dialog = AddAttachmentsDialogFragment_.builder().build();
        dialog.setAttachments(attachments);
        dialog.show(getParentFragmentManager(), "attachments");
    }

    /**
     * Runs on a background thread through the subclass. The message is marked as sending, stored
     * in pendingMessages and drawn. Each attachment is then uploaded, and the body is sent with
     * the ids of the uploaded files. On success the message leaves pendingMessages and a reload
     * brings the server's copy. If any upload returns null or the send returns null, the message
     * stays pending, marked not sent, so a tap can retry it. For example, two attachments with one
     * failed upload give one id against two, and the message is not sent at all.
     */
    @Background
    protected void send(ConversationMessageModel message, List<ChatAttachment> attachments) {
        message.setCannotSend(false);
        message.setStatus(mainActivity.getString(R.string.sending));
        // On a retry the key is already present, so put keeps the message's place in the order and
        // stores its attachments again.
        pendingMessages.put(message, attachments);
        showMessages(null, null);

        List<String> attachmentIds = new ArrayList<>();
        for (ChatAttachment attachment : attachments) {
            AttachmentModel uploaded = conversationService.uploadFile(attachment);
            if (uploaded != null) attachmentIds.add(uploaded.getId());
        }
        if (attachmentIds.size() == attachments.size()
                && conversationService.sendMessage(conversation.getId(), message.getMessageBody(), attachmentIds) != null) {
            // The message is removed before reload so that, once the server's copy arrives, it
            // does not show twice.
            pendingMessages.remove(message);
            reload(null);
            return;
        }
        message.setCannotSend(true);
        message.setStatus(mainActivity.getString(R.string.message_not_sent));
        showMessages(null, null);
    }

    /**
     * Runs in the background. The optional change runs first and a toast appears if it returns
     * false; the refresh still happens afterwards. After marking the messages read, a successful
     * mark posts an event so that other screens can update their unread state.
     */
    @Background
    protected void reload(BooleanSupplier change) {
        if (change != null && !change.getAsBoolean())
            toaster.showToast(R.string.action_failed);
        ConversationModel updated = conversationService.getConversation(organizationManager.getCurrentOrgId(), conversation.getId());
        List<ConversationMessageModel> messages = conversationService.getMessages(conversation.getId());
        if (conversationService.markAsRead(conversation.getId()))
            Bus.post(new ConversationMessageMarkedAsReadEvent(conversation.getId()));
        showMessages(updated, messages);
    }

    /**
     * A null argument keeps the stored value, so showMessages(null, null) just redraws with the
     * current pending set. When the view is gone the method returns after storing the data, so
     * data fetched late is kept for the next view.
     */
    @UiThread
    protected void showMessages(ConversationModel updated, List<ConversationMessageModel> messages) {
        if (updated != null) conversation = updated;
        if (messages != null) serverMessages = messages;
        if (messagesView == null) return;
        // Server messages come first, followed by the pending ones in the order they were sent.
        List<ConversationMessageModel> all = new ArrayList<>(serverMessages);
        all.addAll(pendingMessages.keySet());
        adapter.setMessages(conversation, all);
        // Math.max keeps the position at 0 for an empty list, where size - 1 would give -1.
        messagesView.scrollToPosition(Math.max(all.size() - 1, 0));
        // A closed conversation disables the input and shows a hint saying so.
        input.setEnabled(!conversation.isClosed());
        input.setHint(conversation.isClosed() ? R.string.conversation_is_closed : R.string.write_message);
        // The title is set only while resumed, so a reload that finishes after the user left does
        // not rename the activity.
        if (isResumed())
            mainActivity.setTitle(conversation.getName());
    }

    /**
     * Starts the socket, subscribes it to this conversation, and registers a handler that reloads
     * when a message is created. The id check ignores events from other conversations. onPause
     * removes both.
     */
    private void setupSocket() {
        socketService.start();
        socketService.subscribe(conversation.getId());
        socketService.on(new SocketEventHandler<MessageCreatedInConversation>() {
            @Override
            public void onSocketEvent(MessageCreatedInConversation event) {
                if (event.getConversationId().equals(conversation.getId()))
                    reload(null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Bus.register(this);
        mainActivity.setTitle(conversation.getName());
        setupSocket();
        reload(null);
    }

    /**
     * ChatFragment_ clears the view fields only after calling this method, so messagesView is
     * still set here.
     */
    @Override
    public void onDestroyView() {
        messagesView.setAdapter(null); // takes the rows off the bus
        super.onDestroyView();
    }

    /**
     * Unsubscribes from every socket subscription and removes every MessageCreatedInConversation
     * handler, not only those of this conversation.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
        socketService.unsubscribeFromAll();
        socketService.off(MessageCreatedInConversation.class);
    }

    /**
     * This is delivered only while resumed. On each reconnect the subscription and the handler are
     * set up again, and a reload fetches any messages that came in meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent event) {
        if (event.isConnected()) {
            setupSocket();
            reload(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiSelected(EmojiSelectedEvent event) {
    }

    @Subscribe
    public void onKeyboardVisibilityChangedEvent(KeyboardVisibilityChangedEvent event) {
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * when onResume registers, and it causes a reload.
     */
    @Subscribe(sticky = true)
    public void onConversationEdited(ConversationEditedEvent event) {
        reload(null);
    }

    @Subscribe
    public void onChatAttachmentClickedEvent(ChatAttachmentClickedEvent event) {
        // Opens the attachment's server URL with whichever app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlService.getFileResourceUrl(event.getAttachmentId()))));
    }

    /**
     * Only messages marked not sent are retried. Their attachments are still held in
     * pendingMessages, so all of them are uploaded again.
     */
    @Subscribe
    public void onFailedMessageClicked(FailedMessageClickedEvent event) {
        if (!event.getMessage().isCannotSend()) return;
        event.getMessage().setCannotSend(false);
        send(event.getMessage(), pendingMessages.get(event.getMessage()));
    }

    @Subscribe
    public void onConversationJoinRequestMessageClicked(ConversationJoinRequestMessageClickedEvent event) {
    }

    /**
     * Puts the message body into the input with focus and the cursor at the end, and records the
     * message so that the next send edits it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationMessageEditStarted(ConversationMessageEditStartedEvent event) {
        editedMessage = event.getMessage();
        input.setText(StringUtils.trim(editedMessage.getMessageBody(), "\n"));
        input.setSelection(input.length());
        input.requestFocus();
    }

    /**
     * The delete runs inside reload's background task; a failure shows a toast, and the list is
     * refreshed either way.
     */
    @Subscribe
    public void onConversationMessageDeleteStarted(ConversationMessageDeleteStartedEvent event) {
        reload(() -> conversationService.deleteMessage(event.getMessage().getId()));
    }

    /**
     * Hiding works the same way as deleting: reload runs it, shows a toast on failure, then
     * refreshes.
     */
    @Subscribe
    public void onConversationMessageHideStarted(ConversationMessageHideStartedEvent event) {
        reload(() -> conversationService.hideMessage(event.getMessage().getId()));
    }

    @Subscribe
    public void onConversationMessageViewDetailsClicked(ConversationMessageViewDetailsClickedEvent event) {
        ConversationMessageModel message = event.getMessage();
        // A missing timestamp shows as "-". The edit time is converted to the device's default
        // zone, and both times use the format yyyy-MM-dd HH:mm.
        String details = getString(R.string.message_details, message.getSenderName(),
                message.getCreatedAt() == null ? "-" : message.getLocalCreatedAt().toString("yyyy-MM-dd HH:mm"),
                message.getEditedAt() == null ? "-" : message.getEditedAt().toDateTime(DateTimeZone.getDefault()).toString("yyyy-MM-dd HH:mm"));
        new AlertDialog.Builder(requireContext()).setTitle(R.string.view_details).setMessage(details)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Builds a message with a null body, marks each attachment as uploading on it, and sends it
     * with those attachments.
     */
    @Subscribe
    public void onSendConversationMediaMessage(SendChatAttachmentsMessageEvent event) {
        ConversationMessageModel message = new ConversationMessageModel(userProfileService.getUserId(), null);
        for (ChatAttachment attachment : event.getAttachments())
            message.setUploading(attachment);
        send(message, event.getAttachments());
    }

    @Subscribe
    public void onConversationMessageImageShareClicked(ConversationMessageImageShareClickedEvent event) {
        // Shares the image URL as plain text, not the image file.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.getImageUrl());
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Searches the adapter's list from newest to oldest and stops at the first message that is
     * neither deleted nor hidden and whose body contains the query; the list scrolls to it. A null
     * or empty query skips the loop and clears the search. For example, with five messages and
     * hits at positions 1 and 3, only position 3 is found and scrolled to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSearchEnded(MainSearchEndedEvent event) {
        String query = StringUtils.isNullOrEmpty(event.getQuery()) ? null : event.getQuery();
        UUID match = null;
        List<ConversationMessageModel> messages = adapter.getMessages();
        for (int i = messages.size() - 1; query != null && i >= 0 && match == null; i--) {
            ConversationMessageModel message = messages.get(i);
            if (message.getDeletedAt() == null && message.getHiddenAt() == null
                    && StringUtils.indexOfIgnoreCaseAndCollation(message.getMessageBody(), query) >= 0) {
                match = message.getId();
                messagesView.scrollToPosition(i);
            }
        }
        // The adapter gets the query and the matched id; the id is null when nothing matched.
        adapter.setSearch(query, match);
    }
}
