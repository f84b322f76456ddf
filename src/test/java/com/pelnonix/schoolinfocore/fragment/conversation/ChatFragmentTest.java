/*
 * Robolectric tests of the chat screen against the test school server. openChat signs user 1 in
 * and creates a conversation owned by the given user, with users 1 and 2 as participants. It posts
 * five messages (text, the second message, an own text, an image and a file), opens ChatFragment
 * on the conversation and waits until all five rows are bound. The helpers find rows by adapter
 * position, read their sent or received text view, read the resource a bubble background came
 * from, list a long-press menu's titles and pick a menu item by title. Each test covers one area:
 * rendering and live sending, menu actions, owner rules and closed chats, taps and resending, and
 * the attachments dialog.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import com.pelnonix.schoolinfocore.AppTestBase;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.event.MainSearchEndedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageMarkedAsReadEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;
import com.pelnonix.schoolinfocore.viewholder.ChatMessageViewHolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import schoolserver.SchoolServer;

/**
 * A 2000dp-tall screen lets every chat row used here be laid out at once, so
 * findViewHolderForAdapterPosition finds a holder for each position.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ChatFragmentTest extends AppTestBase {
    private MainActivity activity;
    private UUID conversationId;

    // Alice's conversation with Bob, both writing; its owner may hide the other's messages.
    private void openChat(int ownerId) throws Exception {
        // The app acts as user 1 from here on, so user 2's posts arrive as received messages and
        // user 1's as sent ones.
        signIn(1);
        // The owner id decides who may hide other participants' messages; the server's JSON answer
        // carries the new id as a string.
        conversationId = UUID.fromString(server.createConversation(ownerId, "Study group", List.of(1, 2)).getString("id"));
        // The first test expects this text without its surrounding newlines, so the chat trims
        // them on display.
        server.postMessage(2, conversationId, "\nHello Alice\n");
        server.postMessage(2, conversationId, "\uD83D\uDE00\uD83D\uDE00");
        server.postMessage(1, conversationId, "See you");
        // A message with no text and only an attached file becomes the image row at position 3.
        server.postMessage(2, conversationId, null, "slide-music");
        // Registers a file on the server under the key that the next message attaches, giving the
        // file row at position 4.
        server.addFile("notes", "notes.pdf", "application/pdf", new byte[]{37, 80, 68, 70});
        server.postMessage(2, conversationId, "Notes", "notes");
        activity = start();
        ChatFragment chat = ChatFragment_.builder().build();
        chat.setConversation(new ConversationModel(server.conversations.get(conversationId)));
        activity.openFragment(chat, true);
        // The last row must be bound as well as counted, because the tests read its views right
        // away.
        waitFor(() -> rows() != null && rows().getAdapter().getItemCount() == 5 && row(4) != null);
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.chatMessages);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = rows().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * A row has either a sent or a received text view; the sent one is tried first and the
     * received one is the fallback.
     */
    private TextView text(int position) {
        TextView sent = row(position).findViewById(R.id.sentMessageText);
        return sent != null ? sent : row(position).findViewById(R.id.receivedMessageText);
    }

    /**
     * Returns the drawable resource the bubble background was inflated from, so tests can tell the
     * top, single and other bubble shapes apart.
     */
    private int bubble(int position) {
        return shadowOf(text(position).getBackground()).getCreatedFromResId();
    }

    private String menu(int position) {
        // The long click opens a PopupMenu, and its titles are joined with a trailing ';' after
        // each one, e.g. "Copy text;View details;".
        text(position).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < popup.getMenu().size(); i++) titles.append(popup.getMenu().getItem(i).getTitle()).append(';');
        return titles.toString();
    }

    /**
     * Acts on the newest popup only, and runs every item whose title matches; if no title matches,
     * nothing happens.
     */
    private void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title))
                popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
    }

    /**
     * Records the conversation id of the last read event; it is public and static so that EventBus
     * can call its subscriber method.
     */
    public static class ReadListener {
        UUID conversationId;

        @Subscribe
        public void onRead(ConversationMessageMarkedAsReadEvent event) {
            conversationId = event.getConversationId();
        }
    }

    @Test
    public void showsBothUsersMessagesAndSendsLive() throws Exception {
        // The listener stays registered across openChat, because the read event is posted while
        // the chat opens.
        ReadListener read = new ReadListener();
        Bus.register(read);
        openChat(1);
        Bus.unregister(read);
        assertEquals(conversationId, read.conversationId);
        assertEquals("Hello Alice", text(0).getText().toString());
        assertEquals(R.drawable.chat_message_received_background_top, bubble(0));
        // Expects the second message to use the emoji text size, with a 0.1 tolerance, and no
        // bubble background.
        assertEquals(activity.getResources().getDimension(R.dimen.conversation_message_emoji_size), text(1).getTextSize(), 0.1);
        assertEquals(null, text(1).getBackground());
        // Position 0 starts a run of received messages and gets the top shape; the own message at
        // position 2 stands alone and gets the single shape.
        assertEquals(R.drawable.chat_message_background_single, bubble(2));
        ImageView image = row(3).findViewById(R.id.receivedMessageImage);
        // The image's width reaches the maximum attachment size once it has loaded.
        waitFor(() -> image.getLayoutParams().width == DisplayUtils.getChatAttachmentImageMaxSize());
        // The height keeps the image's proportions: for a maximum width of 320 it is 320 * 360 /
        // 640 = 180, with one pixel of tolerance.
        assertEquals(DisplayUtils.getChatAttachmentImageMaxSize() * 360 / 640, image.getLayoutParams().height, 1);
        // fast scrolling binds the file row's holder to the image row, then on, before the image comes
        RequestManager glide = GlideApp.with(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
        // While requests are paused, the image load started for position 3 stays pending. The
        // assertion after resuming requires that this load does not resize the holder once it is
        // rebound to position 4.
        glide.pauseRequests();
        rows().getAdapter().onBindViewHolder((ChatMessageViewHolder) rows().findViewHolderForAdapterPosition(4), 3);
        rows().getAdapter().onBindViewHolder((ChatMessageViewHolder) rows().findViewHolderForAdapterPosition(4), 4);
        glide.resumeRequests();
        assertNotEquals(image.getLayoutParams().width, row(4).findViewById(R.id.receivedMessageImage).getLayoutParams().width);
        assertEquals("notes.pdf", ((TextView) row(4).findViewById(R.id.receivedMessageFileText)).getText().toString());
        row(4).findViewById(R.id.receivedMessageFile).performClick();
        // Tapping the file starts an activity whose data is the file's URL on the server.
        assertEquals(SchoolServer.BASE_URL + "/files/notes", shadowOf(activity).getNextStartedActivity().getDataString());

        ((EditText) activity.findViewById(R.id.chatInput)).setText("On my way");
        // Sending adds the text as a sixth row; the wait also requires the row to be bound with
        // that text.
        activity.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> rows().getAdapter().getItemCount() == 6 && row(5) != null && "On my way".equals(text(5).getText().toString()));
        // A message posted on the server by user 2 reaches the open chat live as a seventh row,
        // and its web address becomes exactly one URLSpan link.
        server.postMessage(2, conversationId, "Great, see https://school.example/plan");
        waitFor(() -> rows().getAdapter().getItemCount() == 7 && row(6) != null);
        assertEquals("Great, see https://school.example/plan", text(6).getText().toString());
        assertEquals(1, ((Spanned) text(6).getText()).getSpans(0, text(6).length(), URLSpan.class).length);
    }

    @Test
    public void theMenuOffersWhatTheRulesAllowAndEachItemWorks() throws Exception {
        openChat(1);
        // The own message at position 2 offers Edit and Delete, while the received message at
        // position 0 offers Hide, because user 1 owns this conversation.
        assertEquals("Edit;Delete;Copy text;View details;", menu(2));
        assertEquals("Hide;Copy text;View details;", menu(0));
        // choose acts on the latest popup, which is the one just opened by menu(0).
        choose("Copy text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello Alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose("View details");
        assertNotNull(ShadowDialog.getLatestDialog());
        // Long-pressing the image opens a menu with Download and Share items.
        row(3).findViewById(R.id.receivedMessageImage).performLongClick();
        choose("Download");
        // Idling lets the download start and show its toast.
        idle();
        assertEquals("Downloading…", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        choose("Share");
        // Share starts a chooser, and the wrapped send intent in EXTRA_INTENT carries the file's
        // URL as its text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/slide-music"));

        // Reopens the own message's menu, because every choose works on the newest popup only.
        menu(2);
        choose("Edit");
        EditText input = activity.findViewById(R.id.chatInput);
        // Edit loads the message into the input; sending then saves it, and the row shows an
        // "(edited)" suffix.
        assertEquals("See you", input.getText().toString());
        input.setText("See you soon");
        activity.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> "See you soon (edited)".equals(text(2).getText().toString()));
        menu(0);
        choose("Hide");
        waitFor(() -> "Hidden by Alice Parent".equals(text(0).getText().toString()));
        // Once a message is hidden, its menu keeps only View details.
        assertEquals("View details;", menu(0));
        menu(2);
        choose("Delete");
        waitFor(() -> "This message has been deleted".equals(text(2).getText().toString()));

        // Ending a search posts a query that the chat highlights. None of the hidden message's
        // first five characters get a background span.
        Bus.post(new MainSearchEndedEvent("ALICE"));
        idle();
        assertEquals(0, ((Spanned) text(0).getText()).getSpans(0, 5, BackgroundColorSpan.class).length);
        // The lower-case query "note" highlights the first four characters of the capitalised
        // caption at position 4, so matching ignores case.
        Bus.post(new MainSearchEndedEvent("note"));
        idle();
        assertEquals(1, ((Spanned) text(4).getText()).getSpans(0, 4, BackgroundColorSpan.class).length);
        // Unlike the received text at position 0, the received file message offers no Hide item.
        assertEquals("Copy text;View details;", menu(4));
    }

    @Test
    public void onlyTheOwnerHidesAndAClosedConversationTakesNoChanges() throws Exception {
        // User 2 owns this conversation, so user 1 gets no Hide item on user 2's messages.
        openChat(2);
        assertEquals("Copy text;View details;", menu(0));
        assertEquals("Edit;Delete;Copy text;View details;", menu(2));
        // Closing the conversation on the server alone does not update the chat; the
        // ConversationEditedEvent makes it reload and show the closed hint.
        server.setClosed(conversationId, true);
        Bus.post(new com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent());
        waitFor(() -> "This conversation is closed".equals(((EditText) activity.findViewById(R.id.chatInput)).getHint().toString()));
        // In a closed conversation, even the own message loses Edit and Delete.
        assertEquals("Copy text;View details;", menu(2));
    }

    @Test
    public void aTapShowsTheTimeAndAFailedMessageIsSentAgainOnATap() throws Exception {
        openChat(1);
        View first = row(0), message = first.findViewById(R.id.receivedMessageText);
        // A press held for 1000 ms counts as a long press.
        long time = SystemClock.uptimeMillis();
        message.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(1000);
        message.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(500);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu()); // a long press shows the menu alone
        // The long press shows the menu but not the time, so it does not also count as a tap.
        assertEquals(View.GONE, first.findViewById(R.id.receivedMessageStatus).getVisibility());
        text(0).performClick();
        TextView status = row(0).findViewById(R.id.receivedMessageStatus);
        // A tap shows the received message's time in 12-hour form, such as "9:05 AM".
        assertTrue(status.getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));
        assertEquals(View.VISIBLE, status.getVisibility());
        // Tapping another message hides the first message's time after a short idle.
        text(2).performClick();
        idleFor(500);
        assertEquals(View.GONE, status.getVisibility());

        // Replaces the stored access token so that the next send fails and its row shows the retry
        // status.
        context().getSharedPreferences("sia", Context.MODE_PRIVATE).edit().putString("accessToken", "expired").commit();
        ((EditText) activity.findViewById(R.id.chatInput)).setText("Lost");
        activity.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> row(5) != null && "Not sent. Tap to try again.".equals(((TextView) row(5).findViewById(R.id.sentMessageStatus)).getText().toString()));
        // With a valid token back, tapping the failed row sends it again. The count stays at 6, so
        // the retry replaces the row instead of adding a second one.
        signIn(1);
        row(5).performClick();
        waitFor(() -> rows().getAdapter().getItemCount() == 6 && row(5) != null
                && row(5).findViewById(R.id.sentMessageStatus).getVisibility() == View.GONE && "Lost".equals(text(5).getText().toString()));
    }

    /**
     * Answers the picker intent with one ClipData item per name. Each file is a copy of the same
     * PNG stub in the cache dir, so a ".pdf" name still has image content. Returns the dialog
     * found under the "attachments" tag.
     */
    private AddAttachmentsDialogFragment attach(String... names) throws Exception {
        activity.findViewById(R.id.chatAttachButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData picked = null;
        for (String name : names) {
            File file = new File(context().getCacheDir(), name);
            Files.copy(Paths.get("stubs/files/header.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (picked == null) picked = new ClipData("files", new String[]{"*/*"}, item);
            else picked.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
        return (AddAttachmentsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("attachments");
    }

    /**
     * Returns the text of a view on the dialog page at the given index, or "" when that view is
     * not visible.
     */
    private String page(AddAttachmentsDialogFragment dialog, int index, int viewId) {
        TextView view = dialog.getChildFragmentManager().getFragments().get(index).getView().findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void attachmentsArePreviewedThenSentTogether() throws Exception {
        openChat(1);
        attach("photo.png", "plan.pdf");
        controller.recreate(); // the system recreates the chat with its dialog, as on a change of settings
        // The recreated activity is a new instance, so the field and all later lookups must use
        // it.
        activity = controller.get();
        AddAttachmentsDialogFragment dialog = (AddAttachmentsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("attachments");
        // The first page, built from photo.png, shows an image preview.
        View image = dialog.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.addAttachmentImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals("1 of 2", page(dialog, 0, R.id.addAttachmentCounter));
        assertEquals("plan.pdf", page(dialog, 1, R.id.addAttachmentFileName));
        assertEquals("2 of 2", page(dialog, 1, R.id.addAttachmentCounter));
        ImageView badge = dialog.getView().findViewById(R.id.addAttachmentSendButtonCounter);
        // The send button's badge counts the two picked files.
        assertEquals("2", ((TextDrawable) badge.getDrawable()).getText());
        View send = dialog.getView().findViewById(R.id.addAttachmentSendButton);
        send.performClick();
        // The button is disabled as soon as it is clicked, before sending completes.
        assertFalse(send.isEnabled());
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("attachments"));
        // Both attachments go out as one message: the single new row shows the file name and the
        // image.
        waitFor(() -> rows().getAdapter().getItemCount() == 6 && row(5) != null
                && row(5).findViewById(R.id.sentMessageStatus).getVisibility() == View.GONE);
        assertEquals("plan.pdf", ((TextView) row(5).findViewById(R.id.sentMessageFileText)).getText().toString());
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.sentMessageImage).getVisibility());
    }

    @Test
    public void closingSendsNothingAndOneFileHasNoCounters() throws Exception {
        openChat(1);
        AddAttachmentsDialogFragment dialog = attach("plan.pdf");
        // With a single file, the page counter is hidden and the send button has no count badge.
        assertEquals("", page(dialog, 0, R.id.addAttachmentCounter));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.addAttachmentSendButtonCounter).getVisibility());
        dialog.getView().findViewById(R.id.addAttachmentCloseButton).performClick();
        idleFor(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("attachments"));
        // Closing the dialog adds no row, so the chat keeps its five messages.
        assertEquals(5, rows().getAdapter().getItemCount());
    }
}
