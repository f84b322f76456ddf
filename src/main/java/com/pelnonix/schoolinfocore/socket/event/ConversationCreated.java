/*
 * A socket event carrying a whole conversation, read from the JSON's conversation object.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;

import org.json.JSONObject;

public class ConversationCreated {
    private final ConversationModel model;

    public ConversationCreated(JSONObject json) {
        // optJSONObject gives null when the key is absent or not an object. That null is passed
        // straight to ConversationModel.
        model = new ConversationModel(json.optJSONObject("conversation"));
    }

    public ConversationModel getModel() {
        return model;
    }
}
