/*
 * A conversation-closed socket event that carries only the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONObject;

public class ConversationClosed extends ConversationEvent {
    /**
     * The JSONObject constructor is the one dispatch looks up.
     */
    public ConversationClosed(JSONObject json) {
        super(json);
    }
}
