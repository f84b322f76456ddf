/*
 * The final field keeps the message reference fixed after construction, though the message object
 * itself stays reachable and changeable through getMessage.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class ConversationMessageHideStartedEvent {
    private final ConversationMessageModel message;

    public ConversationMessageHideStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
