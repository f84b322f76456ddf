/*
 * Shows a chat's messages as rows. setMessages replaces the list, works out for each message how
 * it groups with its neighbours, and keeps the hash codes of the ids shown before, which every
 * holder gets on bind. setSearch stores the query and the current hit and binds every row again.
 * The sender decides the row type, and each holder is on the bus only while it is attached to the
 * window.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.viewholder.ChatMessageViewHolder;
import com.pelnonix.schoolinfocore.viewholder.ReceivedMessageViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SentMessageViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The rows of a chat: the user's own messages on one side, the others' on the other. Rows on
 * screen are registered on the bus, so that a tap on one collapses the others' times.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> {
    private static final int SENT = 0;
    private static final int RECEIVED = 1;

    /**
     * Compared with each sender id to pick the row side, and with the conversation's owner id to
     * set isAdmin.
     */
    private final int userId;
    private final GlideRequest<Bitmap> remoteImageRequest;
    private final List<ConversationMessageModel> messages = new ArrayList<>();
    /**
     * Rebuilt from the old list just before it is replaced: if A and B were shown and the new list
     * is A, B, C, this holds the hash codes of A and B.
     */
    private Set<Integer> previousItemIds = new HashSet<>();
    private ConversationModel conversation;
    private boolean isAdmin;
    private String query;
    private UUID currentSearchId;

    public ChatAdapter(int userId, GlideRequest<Bitmap> remoteImageRequest) {
        this.userId = userId;
        this.remoteImageRequest = remoteImageRequest;
    }

    public List<ConversationMessageModel> getMessages() {
        return messages;
    }

    public void setMessages(ConversationModel conversation, List<ConversationMessageModel> newMessages) {
        this.conversation = conversation;
        isAdmin = conversation.getOwnerId() == userId;
        previousItemIds = new HashSet<>();
        for (ConversationMessageModel message : messages) previousItemIds.add(message.getId().hashCode());
        messages.clear();
        messages.addAll(newMessages);
        // Example with senders 5, 5, 7: the first message groups only with the next (Top), the
        // second only with the previous (Bottom), the third with neither (Single).
        for (int i = 0; i < messages.size(); i++) {
            boolean withPrevious = i > 0 && sameSender(i - 1, i);
            boolean withNext = i < messages.size() - 1 && sameSender(i, i + 1);
            messages.get(i).setLayoutType(withPrevious
                    ? (withNext ? ConversationMessageLayoutType.Middle : ConversationMessageLayoutType.Bottom)
                    : (withNext ? ConversationMessageLayoutType.Top : ConversationMessageLayoutType.Single));
        }
        notifyDataSetChanged();
    }

    /**
     * A system message never groups, even when its sender id matches.
     */
    private boolean sameSender(int first, int second) {
        return messages.get(first).getSenderId() == messages.get(second).getSenderId()
                && !messages.get(first).isSystemMessage() && !messages.get(second).isSystemMessage();
    }

    public void setSearch(String query, UUID currentSearchId) {
        this.query = query;
        this.currentSearchId = currentSearchId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getSenderId() == userId ? SENT : RECEIVED;
    }

    @NonNull
    @Override
    public ChatMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SENT)
            return new SentMessageViewHolder(inflater.inflate(R.layout.item_chat_message_sent, parent, false), remoteImageRequest);
        return new ReceivedMessageViewHolder(inflater.inflate(R.layout.item_chat_message_received, parent, false), remoteImageRequest);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageViewHolder holder, int position) {
        holder.bind(messages.get(position), conversation, previousItemIds, isAdmin, query, currentSearchId);
    }

    /**
     * Registration follows attachment, so only rows on screen receive bus events and a detached
     * holder is dropped before it can be reused.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ChatMessageViewHolder holder) {
        Bus.register(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ChatMessageViewHolder holder) {
        Bus.unregister(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ChatMessageViewHolder holder) {
        // The holder's recycle runs before it is bound to another message.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
