/*
 * Carries a conversation socket event plus the user ids under "userIds", parsed once in the
 * constructor into the list that getUserIds returns.
 */
package com.pelnonix.schoolinfocore.socket.event;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsRemovedFromConversation extends ConversationEvent {
    private final List<Integer> userIds = new ArrayList<>();

    public ParticipantsRemovedFromConversation(JSONObject json) {
        super(json);
        JSONArray ids = json.optJSONArray("userIds");
        // A missing "userIds" array leaves the list empty; an entry that is not a number becomes 0
        // through optInt, so [4, "x"] gives [4, 0].
        for (int i = 0; ids != null && i < ids.length(); i++) userIds.add(ids.optInt(i));
    }

    public List<Integer> getUserIds() {
        // Returns the field itself, so a caller's changes show in this event.
        return userIds;
    }
}
