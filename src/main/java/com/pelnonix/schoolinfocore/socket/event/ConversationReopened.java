/*
 * Passes its JSON payload to ConversationEvent and adds no fields of its own.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONObject;

public class ConversationReopened extends ConversationEvent {
    public ConversationReopened(JSONObject json) {
        super(json);
    }
}
