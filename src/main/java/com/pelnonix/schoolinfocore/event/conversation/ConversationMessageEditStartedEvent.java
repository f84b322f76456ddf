/*
 * Holds one conversation message, stored once by the constructor; the reference, not a copy, is
 * what getMessage hands out.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class ConversationMessageEditStartedEvent {
    private final ConversationMessageModel message;

    public ConversationMessageEditStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
