/*
 * Gives ChatMessageViewHolder the received-message view ids and reports messages as not sent.
 * onBind shows the sender's name only for messages whose layout type starts a run, and never for
 * system messages.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

import java.util.Set;

/**
 * A message of another user, on the left, with the sender's name above the first of a run.
 */
public class ReceivedMessageViewHolder extends ChatMessageViewHolder {
    private final TextView senderView;

    public ReceivedMessageViewHolder(View itemView, GlideRequest<Bitmap> remoteImageRequest) {
        super(itemView, remoteImageRequest);
        senderView = itemView.findViewById(R.id.receivedMessageSender);
    }

    @Override
    protected int getMessageViewId() {
        return R.id.receivedMessageText;
    }

    @Override
    protected int getMessageStatusViewId() {
        return R.id.receivedMessageStatus;
    }

    @Override
    protected int getImageViewId() {
        return R.id.receivedMessageImage;
    }

    @Override
    protected int getFileViewId() {
        return R.id.receivedMessageFile;
    }

    @Override
    protected int getFileIconViewId() {
        return R.id.receivedMessageFileIcon;
    }

    @Override
    protected int getFileTextViewId() {
        return R.id.receivedMessageFileText;
    }

    @Override
    protected void onBind(@NonNull ConversationMessageModel message, @NonNull Set<Integer> previousItemIds) {
        // Only Top and Single count as first; any other layout type hides the name.
        boolean first = message.getLayoutType() == ConversationMessageLayoutType.Top || message.getLayoutType() == ConversationMessageLayoutType.Single;
        // The text is set even when hidden, so a recycled holder never keeps an earlier message's
        // name.
        senderView.setText(message.getSenderName());
        // System messages hide the name even when first.
        senderView.setVisibility(first && !message.isSystemMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isSentMessage() {
        // false, where SentMessageViewHolder returns true.
        return false;
    }
}
