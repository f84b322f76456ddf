/*
 * A rename event that adds the conversation's new name.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONObject;

public class ConversationRenamed extends ConversationEvent {
    private final String name;

    public ConversationRenamed(JSONObject json) {
        super(json);
        // optString never returns null here. An absent name yields an empty string.
        name = json.optString("name");
    }

    public String getName() {
        return name;
    }
}
