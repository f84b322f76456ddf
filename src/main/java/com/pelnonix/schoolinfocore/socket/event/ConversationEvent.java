/*
 * Base for socket events that concern one conversation and carry its UUID.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONObject;

import java.util.UUID;

/**
 * A socket event about one conversation.
 */
public abstract class ConversationEvent {
    private final UUID conversationId;

    protected ConversationEvent(UUID conversationId) {
        this.conversationId = conversationId;
    }

    protected ConversationEvent(JSONObject json) {
        // A missing or malformed conversationId makes UUID.fromString throw
        // IllegalArgumentException, so the event is never built.
        this(UUID.fromString(json.optString("conversationId")));
    }

    public UUID getConversationId() {
        return conversationId;
    }
}
