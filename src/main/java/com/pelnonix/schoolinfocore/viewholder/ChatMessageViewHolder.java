/*
 * Binds one chat message to a RecyclerView row whose concrete layout comes from a subclass: the
 * subclass supplies view ids and the sent/received side, and bind() stores the message,
 * conversation, admin flag and search state, then runs the setup steps in a fixed order. Those
 * steps show the text (hidden, deleted, edited and emoji-only forms, with search highlighting), an
 * image attachment loaded through Glide, a file attachment row, click handlers and a long-press
 * PopupMenu. User actions leave the holder as events posted on Bus. Each holder can also receive
 * ChatMessageClicked, which collapses its time line when another message's time is shown.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.event.FailedMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ChatMessageClicked;
import com.pelnonix.schoolinfocore.event.conversation.ChatMessageImageLoadedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageDeleteStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageEditStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageHideStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageImageShareClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageViewDetailsClickedEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ImageService;
import com.pelnonix.schoolinfocore.service.ImageService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.EmojiUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.SimpleSpanBuilder;
import com.pelnonix.schoolinfocore.util.Size;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Rounding radius passed to Glide's roundedCorners for images that are still uploading.
     */
    public static final int CORNER_RADIUS = 15;

    /**
     * Longest side, in pixels, that an attachment image is fetched at and drawn at;
     * setImageViewSize scales both small and large images to it.
     */
    private static final int maxImageSize = DisplayUtils.getChatAttachmentImageMaxSize();
    /**
     * Joda pattern for the tap-to-show time, such as 3:05 followed by the locale's half-day
     * marker.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("h:mm aa");
    /**
     * Height in dp that the status line expands to when a message is tapped.
     */
    private static final int statusMessageHeight = 20;

    protected ConversationMessageModel message;
    protected boolean isAdmin;
    private ConversationModel conversation;
    /**
     * Current search text; when non-empty the first match in the message is highlighted, and when
     * non-null the edit, delete and hide menu items are left out.
     */
    private String query;
    /**
     * Id of the message that is the current search result; its bubble is tinted darker than the
     * rest.
     */
    private UUID currentSearchId;

    /**
     * Shared Glide bitmap request supplied by the constructor's caller; only remote attachments
     * are loaded with it.
     */
    private GlideRequest<Bitmap> remoteImageRequest;
    /**
     * Target of the last image load started by this holder, kept so the next bind can cancel it.
     */
    private CustomTarget<Bitmap> imageTarget;

    protected Context context;
    protected TextView messageView;
    protected TextView messageStatusView;
    protected ImageView imageView;
    protected View fileView;
    protected ImageView fileIconView;
    protected TextView fileTextView;
    protected AppThemeService appThemeService;

    // View Layouts
    protected abstract int getMessageViewId();

    /**
     * Implementations of these id getters are called from the superclass constructor, before the
     * subclass's own fields are initialised, so they should return constants.
     */
    protected abstract int getMessageStatusViewId();

    protected abstract int getImageViewId();

    protected abstract int getFileViewId();

    protected abstract int getFileIconViewId();

    protected abstract int getFileTextViewId();

    /**
     * Runs first in bind(), after the fields are set but before any setup step, so a subclass can
     * adjust its views for this message.
     */
    protected abstract void onBind(@NonNull ConversationMessageModel message, @NonNull Set<Integer> previousItemIds);

    /**
     * Decides the bubble side, gravity, text colour, background drawables and whether the menu
     * offers edit and delete or hide.
     */
    protected abstract boolean isSentMessage();

    public ChatMessageViewHolder(View itemView, GlideRequest<Bitmap> remoteImageRequest) {
        super(itemView);

        context = itemView.getContext();
        messageView = itemView.findViewById(getMessageViewId());
        messageStatusView = itemView.findViewById(getMessageStatusViewId());
        imageView = itemView.findViewById(getImageViewId());
        fileView = itemView.findViewById(getFileViewId());
        fileIconView = itemView.findViewById(getFileIconViewId());
        fileTextView = itemView.findViewById(getFileTextViewId());
        this.remoteImageRequest = remoteImageRequest;

        appThemeService = AppThemeService_.getInstance_(context);
    }

    /**
     * The fields are assigned before anything else because every setup step and every listener it
     * installs reads them, not the arguments; a recycled holder therefore acts on the newest
     * message only. The setup steps each reset the state a previous message may have left on the
     * shared views.
     */
    public void bind(ConversationMessageModel message, ConversationModel conversation, Set<Integer> previousItemIds, boolean isAdmin, String query, UUID currentSearchId) {
        this.message = message;
        this.isAdmin = isAdmin;
        this.conversation = conversation;
        this.query = query;
        this.currentSearchId = currentSearchId;

        onBind(message, previousItemIds);

        setupLayout();
        setupMessageText();
        setupMessageStatus();
        setupImageView();
        setupFileView();
        setupClick();
        setupItemPopupMenu();
    }

    /**
     * Cancels any Glide request bound to the image view so a recycled row stops loading; any
     * exception from Glide here is swallowed.
     */
    public void recycle() {
        try {
            if (imageView != null) {
                GlideApp.with(context).clear(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A 10dp top margin starts a new group (Top or Single), while Middle and Bottom bubbles sit
     * flush against the one above.
     */
    protected void setupLayout() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        if (message.getLayoutType() == ConversationMessageLayoutType.Top || message.getLayoutType() == ConversationMessageLayoutType.Single)
            params.topMargin = DisplayUtils.dpToPx(10, context);
        else
            params.topMargin = 0;
    }

    /**
     * Leading and trailing newlines are removed, so a body made only of newlines counts as empty
     * text.
     */
    private String getTrimmedMessage() {
        return StringUtils.trim(message.getMessageBody(), "\n");
    }

    /**
     * Hidden wins over deleted, and both replace the body with an italic notice and skip search
     * highlighting. Otherwise the trimmed body is used, with an italic "(edited)" suffix at 80%
     * size in a darkened text colour when the message was edited.
     */
    @NonNull
    protected CharSequence getMessage() {
        SimpleSpanBuilder spannableBuilder = new SimpleSpanBuilder();
        if(message.getHiddenAt() != null){
            String hiddenBy = "N/A";
            if(message.getHiddenBy() != null){
                hiddenBy = message.getHiddenBy().getFullName();
            }
            spannableBuilder.append(context.getString(R.string.hidden_by) + " " + hiddenBy, new StyleSpan(Typeface.ITALIC));
            return spannableBuilder.build();
        }
        else if (message.getDeletedAt() != null) {
            spannableBuilder.append(context.getString(R.string.msg_has_been_deleted), new StyleSpan(Typeface.ITALIC));
            return spannableBuilder.build();
        }

        String trimmedMessage = getTrimmedMessage();
        CharSequence messageText;
        if (message.getEditedAt() != null) {
            int mainTextColor = DisplayUtils.darkenColor(appThemeService.getChatTextColor(), 0.80f);

            messageText = spannableBuilder.append(trimmedMessage)
                            .appendWithSpace("(" + context.getString(R.string.edited) + ")",
                                             new StyleSpan(Typeface.ITALIC),
                                             new RelativeSizeSpan(0.80f),
                                             new ForegroundColorSpan(mainTextColor))
                            .build();
        } else {
            messageText = trimmedMessage;
        }

        Spannable spannable = new SpannableStringBuilder(messageText);

        // Only the first match is highlighted. Its indices come from the trimmed body, which is
        // also the start of the edited text, so they stay valid when the suffix is added. For a
        // query "lo" in "Hello", startIndex 2 and endIndex 4 cover "lo".
        if (!StringUtils.isNullOrEmpty(query)) {
            int startIndex = StringUtils.indexOfIgnoreCaseAndCollation(trimmedMessage, query);
            int endIndex = startIndex + query.length();

            if (startIndex > -1) {
                int backgroundColor = appThemeService.getChatTextColor();
                // The match uses the normal text colour as its background and the inverse of that
                // colour as its foreground.
                int foregroundColor = DisplayUtils.invertColor(backgroundColor);
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(foregroundColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    protected void setupMessageText() {
        CharSequence messageText = getMessage();

        // A message with no text, for instance one that only carries an attachment, hides the
        // bubble altogether.
        if (StringUtils.isNullOrEmpty(messageText)) {
            messageView.setVisibility(View.GONE);

            return;
        }

        int messagePadding = 0;
        float fontSize = 0;
        // Emoji-only bodies are drawn large, black, without padding or bubble background, and
        // pushed to the sender's side; hidden and deleted notices never take this path.
        if (message.getDeletedAt() == null && message.getHiddenAt() == null && EmojiUtils.containsOnlyEmojis(getTrimmedMessage())) {
            // getDimension already returns pixels, which is why the size is applied with
            // COMPLEX_UNIT_PX below rather than scaled again.
            fontSize = context.getResources().getDimension(R.dimen.conversation_message_emoji_size);
            messageView.setTextColor(Color.BLACK);

            if (isSentMessage())
                messageView.setGravity(Gravity.END);
            else
                messageView.setGravity(Gravity.START);
            messageView.setBackground(null);
        } else {
            messagePadding = context.getResources().getDimensionPixelSize(R.dimen.conversation_message_padding);
            fontSize = context.getResources().getDimension(R.dimen.conversation_message_text_size);
            messageView.setGravity(Gravity.START);
            messageView.setBackground(getBackground(message.getLayoutType()));

            if (isSentMessage())
            {
                // Sent bubbles use the theme's chat text colour for both text and links, while
                // received bubbles use white on their gray tint.
                messageView.setTextColor(appThemeService.getChatTextColor());
                messageView.setLinkTextColor(appThemeService.getChatTextColor());

            } else
            {
                messageView.setTextColor(Color.WHITE);
                messageView.setLinkTextColor(Color.WHITE);
            }

            // Links are detected when the text is set below, in the colours set just above.
            messageView.setAutoLinkMask(Linkify.ALL);
        }

        // Padding and visibility are set every time because a recycled holder may still carry the
        // emoji layout or a GONE state from an earlier message.
        messageView.setText(messageText);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        messageView.setPadding(messagePadding, messagePadding, messagePadding, messagePadding);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void setupMessageStatus() {
        // The status line shows the model's status text when there is one; onMessageClicked later
        // overwrites it with the time.
        if (StringUtils.isNullOrEmpty(message.getStatus())) {
            messageStatusView.setVisibility(View.GONE);
        } else {
            messageStatusView.setVisibility(View.VISIBLE);
            messageStatusView.setText(message.getStatus());
        }
    }

    protected void setupImageView() {
        // Cancels the image load of the message this holder showed before, so it can't land here.
        GlideApp.with(context).clear(imageTarget);
        // Hidden or deleted messages never show their image, even if attachments remain.
        if (message.getDeletedAt() != null || message.getHiddenAt() != null) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // A local upload is sized from the image file itself before Glide returns, so the row has
        // its final height at once.
        if (message.getUploadingImageUri() != null) {
            final Size imageSize = ImageUtils.getImageSize(context, message.getUploadingImageUri());
            setImageViewSize(imageSize.getWidth(), imageSize.getHeight());

            imageView.setVisibility(View.VISIBLE);
            // Unlike the remote path, this load builds its own request with rounded corners and a
            // cross-fade, both applied when loadImage runs the transition.
            imageTarget = GlideApp.with(imageView).asBitmap()
                    .load(message.getUploadingImageUri())
                    .override(maxImageSize)
                    .roundedCorners(context, CORNER_RADIUS)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                            loadImage(bitmap, transition);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            return;
        }

        // Show a progress placeholder while the remote image attachment loads
        String messageImageId = getImageId();
        if (messageImageId != null) {
            // The placeholder is a centred progress drawable in a wrap-content by 200dp box;
            // loadImage replaces that size with the bitmap's scaled size once it arrives.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = DisplayUtils.dpToPx(200, context);
            imageView.setImageResource(R.drawable.progress_animation);
            imageView.setVisibility(View.VISIBLE);

            // The returned target is kept so a later bind or setupImageView call can cancel this
            // load.
            imageTarget = remoteImageRequest.load(SiaGlide.getUrl(context, messageImageId, true, maxImageSize))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                            loadImage(bitmap, transition);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            // Adds a 2dp gap between the image and the text bubble when there is text, else none.
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
            // getMessage is rebuilt here only to know whether a text bubble follows the image.
            imageLayoutParams.bottomMargin = StringUtils.isNullOrEmpty(getMessage()) ? 0 : DisplayUtils.dpToPx(2, this.imageView.getContext());
        } else {
            // With no image attachment the view is hidden, cleared, and given the progress
            // drawable back so a later image starts from the placeholder.
            imageView.setVisibility(View.GONE);
            GlideApp.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.progress_animation);
        }
    }

    /**
     * Shared by both load paths: switches the view from the centred placeholder layout to the
     * bitmap's own size, shows the bitmap, and posts ChatMessageImageLoadedEvent so listeners can
     * react to the row's new height.
     */
    private void loadImage(Bitmap bitmap, Transition<? super Bitmap> transition)
    {
        // Nothing to show the bitmap in
        if (imageView == null)
            return;

        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setImageViewSize(bitmap.getWidth(), bitmap.getHeight());

        // If transition did not occur set image to bitmap
        if (!transition.transition(bitmap, new BitmapImageViewTarget(imageView))) {
            imageView.setImageBitmap(bitmap);
        }

        // Notify that the image has loaded
        Bus.post(new ChatMessageImageLoadedEvent());
    }

    /**
     * Fits the longer side to maxImageSize and scales the other side by the same ratio; square
     * images take the else branch. With a maximum of 400 px, a 600x1200 bitmap becomes 200x400 and
     * a 1200x600 one becomes 400x200; a 100x50 image is enlarged to 400x200.
     */
    protected void setImageViewSize(int imageWidth, int imageHeight) {
        if (imageWidth < imageHeight) {
            float widthRatio = (float) maxImageSize / imageHeight;
            imageView.getLayoutParams().width = (int) (imageWidth * widthRatio);
            imageView.getLayoutParams().height = maxImageSize;
        } else {
            float heightRatio = (float) maxImageSize / imageWidth;
            imageView.getLayoutParams().width = maxImageSize;
            imageView.getLayoutParams().height = (int) (imageHeight * heightRatio);
        }
    }

    protected void setupClick() {
        // Every listener is cleared first because the holder is reused and the branches below only
        // set some of them.
        itemView.setOnClickListener(null);
        imageView.setOnClickListener(null);
        fileView.setOnClickListener(null);
        messageView.setOnClickListener(null);
        messageView.setOnTouchListener(null);

        // A message that could not be sent only reports taps on the whole row, so its attachment
        // and time display stay inactive.
        if (message.isCannotSend()) {
            // Report clicks on messages that failed to send
            itemView.setOnClickListener(v -> Bus.post(new FailedMessageClickedEvent(message)));
        } else {
            // Only the first attachment gets a click listener, on the image view when it is an
            // image and on the file row otherwise.
            if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                AttachmentModel attachment = message.getAttachments().get(0);

                View view;
                if (attachment.isImage())
                    view = imageView;
                else
                    view = fileView;

                view.setOnClickListener(v -> Bus.post(new ChatAttachmentClickedEvent(attachment.getId())));
            }

            //Setup Message Status Animation
            if(message.getCreatedAt() != null) {
                itemView.setOnClickListener(v -> onMessageClicked());
                messageView.setOnClickListener(v -> onMessageClicked());
                // Take focus on touch down
                messageView.setOnTouchListener((v, event) -> {
                    // The touch listener returns false so the TextView still handles the click,
                    // long click and link taps after taking focus.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.requestFocus();
                    }
                    return false;
                });
            }
        }
    }

    /**
     * Long-click listeners are cleared before the early return so a failed, local or system
     * message does not keep the menu of a message the holder showed earlier.
     */
    private void setupItemPopupMenu() {
        imageView.setOnLongClickListener(null);
        fileView.setOnLongClickListener(null);
        messageView.setOnLongClickListener(null);

        // No menu for failed, local or system messages
        if (message.isCannotSend() || message.isLocalMessage() || message.isSystemMessage()) {
            return;
        }

        messageView.setLongClickable(true);
        messageView.setOnLongClickListener(view -> {
            showItemMenu(view);
            // Returning true consumes the long click, so no click follows it.
            return true;
        });

        fileView.setOnLongClickListener(view -> {
            showItemMenu(view);
            return true;
        });
        imageView.setOnLongClickListener(view -> {
            showItemMenu(view);
            return true;
        });
    }

    /**
     * A new PopupMenu is built on every long press, anchored to the pressed view and aligned to
     * the bubble's side. The second argument of each add is its order, so items always appear as
     * Edit, Delete or Hide, Copy, Download, Share, then View details.
     */
    private void showItemMenu(View view) {
        int gravity = (isSentMessage()) ? Gravity.RIGHT : Gravity.LEFT;
        PopupMenu popup = new PopupMenu(itemView.getContext(), view, gravity);

        boolean showActions = true;

        // A hidden or deleted message only offers View details.
        if (message.getDeletedAt() != null || message.getHiddenAt() != null) {
            showActions = false;
        }


        String msg = "";
        if (showActions) {
            msg = getTrimmedMessage();

            // Edit, delete and hide are offered only in an open conversation and outside search
            // (query null). The sender may edit non-empty text and delete; on a received message
            // only an admin gets Hide, which reuses id 2 because it never appears with Delete.
            if(!conversation.isClosed() && query == null){
                if (isSentMessage()) {
                    if (!StringUtils.isNullOrEmpty(msg)) {
                        popup.getMenu().add(0, 1, 1, R.string.Edit).setOnMenuItemClickListener(menuItem -> {
                            Bus.post(new ConversationMessageEditStartedEvent(message));
                            return false;
                        });
                    }

                    popup.getMenu().add(0, 2, 2, R.string.delete).setOnMenuItemClickListener(menuItem -> {
                        Bus.post(new ConversationMessageDeleteStartedEvent(message));
                        return false;
                    });
                } else if (isAdmin) { // Admins may hide received messages.

                    popup.getMenu().add(0, 2, 2, R.string.hide).setOnMenuItemClickListener(menuItem -> {
                        Bus.post(new ConversationMessageHideStartedEvent(message));
                        return false;
                    });
                }
            }

            // Copy is offered only when there is text; the trimmed body is captured for the
            // clipboard when the menu is built.
            if (!StringUtils.isNullOrEmpty(msg)) {
                final String copyText = msg;
                popup.getMenu().add(0, 3, 3, R.string.copy_text).setOnMenuItemClickListener(menuItem -> {
                    ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Message text", copyText);
                    clipboard.setPrimaryClip(clip);
                    Toaster_.getInstance_(itemView.getContext()).showToast(R.string.copied);

                    return false;
                });
            }

            // Download and Share act on the first image attachment's file URL, resolved once when
            // the menu is built.
            String imageId = getImageId();
            if (imageId != null) {
                UrlService urlService = UrlService_.getInstance_(context);
                final String imageUrl = urlService.getFileResourceUrl(imageId);

                popup.getMenu().add(0, 4, 4, R.string.download).setOnMenuItemClickListener(menuItem -> {
                    ImageService imageService = ImageService_.getInstance_(context);
                    imageService.downloadImage(imageUrl);
                    return false;
                });
                popup.getMenu().add(0, 5, 5, R.string.share).setOnMenuItemClickListener(menuItem -> {
                    Bus.post(new ConversationMessageImageShareClickedEvent(imageUrl));
                    return false;
                });
            }
        }
        popup.getMenu().add(0, 9, 9, R.string.view_details).setOnMenuItemClickListener(menuItem -> {
            Bus.post(new ConversationMessageViewDetailsClickedEvent(message));
            return false;
        });

        popup.show();
    }

    /**
     * Writes the local creation time into the status line and expands it to 20dp. For a message
     * made at 15:05 the line reads 3:05 PM, since any lower-case am or pm in the formatted text is
     * made upper-case. The posted ChatMessageClicked lets other rows collapse their own time.
     */
    private void onMessageClicked() {
            if(message.getCreatedAt() == null) {
                return;
            }

            String date = message.getLocalCreatedAt().toString(formatter);
            date = date.replace("am", "AM").replace("pm", "PM");
            messageStatusView.setText(date);
            AnimationHelper.expand(messageStatusView, DisplayUtils.dpToPx(statusMessageHeight, context));
            Bus.post(new ChatMessageClicked(message.getId()));
    }

    protected void setupFileView() {
        // Hidden or deleted messages hide the file row, as setupImageView does for the image.
        if (message.getDeletedAt() != null || message.getHiddenAt() != null) {
            fileView.setVisibility(View.GONE);
            return;
        }

        // A file still uploading is labelled from its local URI and icon-typed by its MIME type;
        // otherwise the first non-image attachment is used.
        if (message.getUploadingFile() != null) {
            String fileName = FileUtils.getFileName(context, message.getUploadingFile().getFileUri());

            fileTextView.setText(fileName);
            fileTextView.setTextColor(appThemeService.getChatTextColor());
            // The underline flag is OR-ed in, so the existing paint flags are kept.
            fileTextView.setPaintFlags(fileTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            fileIconView.setImageDrawable(getFileIcon(message.getUploadingFile().getMimeType()));
            fileView.setBackground(getBackground(message.getLayoutType()));
            fileView.setVisibility(View.VISIBLE);
        } else {
            AttachmentModel fileAttachment = getFileAttachment();

            if (fileAttachment != null) {
                fileTextView.setText(fileAttachment.getName());
                fileTextView.setTextColor(appThemeService.getChatTextColor());
                fileTextView.setPaintFlags(fileTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                fileIconView.setImageDrawable(getFileIcon(fileAttachment.getType()));
                fileView.setBackground(getBackground(message.getLayoutType()));
                fileView.setVisibility(View.VISIBLE);

                // Adds a 2dp gap above the text bubble when the message also has text.
                if(!StringUtils.isNullOrEmpty(getMessage())){
                    LinearLayout.LayoutParams fileLayoutParams = (LinearLayout.LayoutParams) fileView.getLayoutParams();
                    fileLayoutParams.bottomMargin = DisplayUtils.dpToPx(2, fileView.getContext());
                }
            } else {
                fileView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Picks the icon for the MIME type and tints it with the chat text colour, so it matches the
     * underlined file name.
     */
    private Drawable getFileIcon(String mimeType) {
        Drawable icon = ContextCompat.getDrawable(context, FileUtils.getFileIconResId(mimeType));
        ImageUtils.setColorFilter(icon, appThemeService.getChatTextColor());
        return icon;
    }

    /**
     * Returns the id of the first image attachment, or null when there are no attachments or none
     * is an image.
     */
    private String getImageId() {
        if (message.getAttachments() == null)
            return null;

        for (AttachmentModel attachment : message.getAttachments()) {
            if (attachment.isImage()) {
                return attachment.getId();
            }
        }

        return null;
    }

    /**
     * Returns the first attachment that is not an image, or null, so at most one file row is shown
     * per message.
     */
    private AttachmentModel getFileAttachment() {
        if (message.getAttachments() == null)
            return null;

        for (AttachmentModel attachment : message.getAttachments()) {
            if (!attachment.isImage()) {
                return attachment;
            }
        }

        return null;
    }

    /**
     * Nullable because ContextCompat.getDrawable may return null for the chosen resource.
     */
    @Nullable
    protected Drawable getBackground(ConversationMessageLayoutType currentLayoutType) {
        if (isSentMessage())
            return getSentMessageBackground(context, currentLayoutType);

        return getReceivedMessageBackground(context, currentLayoutType);
    }

    /**
     * A null layout type is treated as Single. Bubbles are tinted gray, or gray darkened by the
     * 0.8 factor when this message is the current search result.
     */
    private Drawable getReceivedMessageBackground(Context context, ConversationMessageLayoutType layout) {
        if(layout == null){
            layout = ConversationMessageLayoutType.Single;
        }

        Drawable drawable = null;
        switch (layout) {
            case Bottom:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_received_background_bottom);
                break;
            case Middle:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_received_background_middle);
                break;
            case Top:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_received_background_top);
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_background_single);
                break;
        }

        int defaultChatBackground = Color.GRAY;
        int receivedMessageSearchColor = DisplayUtils.darkenColor(defaultChatBackground, 0.8f);

        ImageUtils.setColorFilter(drawable, currentSearchId != null && currentSearchId.equals(message.getId()) ? receivedMessageSearchColor : Color.GRAY);
        return drawable;
    }

    /**
     * Same shape choice as for received bubbles, but tinted with the theme's main chat background
     * colour, darkened by 0.8 for the current search result.
     */
    private Drawable getSentMessageBackground(Context context, ConversationMessageLayoutType layout) {
        if(layout == null){
            layout = ConversationMessageLayoutType.Single;
        }

        Drawable drawable = null;
        switch (layout) {
            case Bottom:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_bottom);
                break;
            case Middle:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_middle);
                break;
            case Top:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_top);
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_background_single);
                break;
        }

        int chatMainBackgroundColor = appThemeService.getChatMainBackgroundColor();
        int sentMessageSearchColor = DisplayUtils.darkenColor(chatMainBackgroundColor, 0.8f);
        ImageUtils.setColorFilter(drawable, currentSearchId != null && currentSearchId.equals(message.getId()) ? sentMessageSearchColor : chatMainBackgroundColor);
        return drawable;
    }

    /**
     * Runs on the main thread. It collapses this row's time line only when another message was
     * tapped, so the tapped row keeps its expanded time; failed messages never expand it and are
     * skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageClicked(ChatMessageClicked event){
        if(!message.isCannotSend() && !event.getId().equals(message.getId())){
            AnimationHelper.collapse(messageStatusView);
        }
    }
}
