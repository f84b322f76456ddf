/*
 * Carries a conversation socket event plus the message it announces: the constructor hands the
 * JSON to ConversationEvent, then builds a ConversationMessageModel from its "message" object.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

import org.json.JSONObject;

public class MessageCreatedInConversation extends ConversationEvent {
    private final ConversationMessageModel message;

    public MessageCreatedInConversation(JSONObject json) {
        super(json);
        // optJSONObject yields null when "message" is missing or not an object, so such a payload
        // reaches the model's constructor as null.
        message = new ConversationMessageModel(json.optJSONObject("message"));
    }

    public ConversationMessageModel getMessage() {
        return message;
    }
}
