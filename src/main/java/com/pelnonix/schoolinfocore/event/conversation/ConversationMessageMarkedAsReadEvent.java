/*
 * Holds the UUID of one conversation, set at construction and returned unchanged; no message id
 * travels with it.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.UUID;

public class ConversationMessageMarkedAsReadEvent {
    private final UUID conversationId;

    public ConversationMessageMarkedAsReadEvent(UUID conversationId) {
        this.conversationId = conversationId;
    }

    public UUID getConversationId() {
        return conversationId;
    }
}
