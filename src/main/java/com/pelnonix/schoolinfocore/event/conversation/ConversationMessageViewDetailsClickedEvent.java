/*
 * Immutable wrapper for one conversation message; the stored reference is returned as is, so
 * readers share the object with whoever created the event.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class ConversationMessageViewDetailsClickedEvent {
    private final ConversationMessageModel message;

    public ConversationMessageViewDetailsClickedEvent(ConversationMessageModel message) {
        this.message = message;
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
