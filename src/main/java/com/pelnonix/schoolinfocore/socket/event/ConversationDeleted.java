/*
 * A conversation-deleted event, built either from socket JSON or locally from an id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONObject;

import java.util.UUID;

public class ConversationDeleted extends ConversationEvent {
    /**
     * Lets local code raise the same event without any JSON.
     */
    public ConversationDeleted(UUID conversationId) {
        super(conversationId);
    }

    public ConversationDeleted(JSONObject json) {
        super(json);
    }
}
