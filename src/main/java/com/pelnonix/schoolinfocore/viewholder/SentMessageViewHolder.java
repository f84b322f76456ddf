/*
 * Gives ChatMessageViewHolder the sent-message view ids and reports messages as sent; onBind adds
 * nothing of its own.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

import java.util.Set;

/**
 * A message of the current user, on the right.
 */
public class SentMessageViewHolder extends ChatMessageViewHolder {
    public SentMessageViewHolder(View itemView, GlideRequest<Bitmap> remoteImageRequest) {
        super(itemView, remoteImageRequest);
    }

    @Override
    protected int getMessageViewId() {
        return R.id.sentMessageText;
    }

    @Override
    protected int getMessageStatusViewId() {
        return R.id.sentMessageStatus;
    }

    @Override
    protected int getImageViewId() {
        return R.id.sentMessageImage;
    }

    @Override
    protected int getFileViewId() {
        return R.id.sentMessageFile;
    }

    @Override
    protected int getFileIconViewId() {
        return R.id.sentMessageFileIcon;
    }

    @Override
    protected int getFileTextViewId() {
        return R.id.sentMessageFileText;
    }

    /**
     * Left empty: a sent message sets no sender name, unlike ReceivedMessageViewHolder.
     */
    @Override
    protected void onBind(@NonNull ConversationMessageModel message, @NonNull Set<Integer> previousItemIds) {
    }

    @Override
    protected boolean isSentMessage() {
        // Returns true where ReceivedMessageViewHolder returns false; the two holders differ only
        // in this flag, their view ids and onBind.
        return true;
    }
}
