/*
 * Immutable wrapper for one conversation message; getMessage returns the very reference passed in,
 * so later changes to that object show through.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class ConversationMessageDeleteStartedEvent {
    private final ConversationMessageModel message;

    public ConversationMessageDeleteStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
