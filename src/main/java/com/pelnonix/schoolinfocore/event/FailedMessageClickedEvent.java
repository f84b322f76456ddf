/*
 * Immutable carrier for one conversation message, fixed at construction and read back through the
 * getter.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class FailedMessageClickedEvent {
    /**
     * May hold null, since the constructor does not check its argument.
     */
    private final ConversationMessageModel message;

    public FailedMessageClickedEvent(ConversationMessageModel message) {
        this.message = message;
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
