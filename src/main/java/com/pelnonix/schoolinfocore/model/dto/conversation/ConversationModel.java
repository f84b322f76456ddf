/*
 * Wraps one conversation's server JSON and keeps it. The id, owner and participants are parsed
 * once. The name, closed flag, last message and unread count are read from and written to the JSON
 * itself, so toJson returns them with any changes made through the setters.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ConversationModel {
    private final JSONObject json;
    private final UUID id;
    private final int ownerId;
    /**
     * Because this is a set, repeated ids in participantIds collapse into one and their order is
     * lost.
     */
    private final Set<Integer> participantIds = new HashSet<>();

    public ConversationModel(JSONObject json) {
        this.json = json;
        id = UUID.fromString(json.optString("id"));
        ownerId = json.optInt("ownerId");
        JSONArray ids = json.optJSONArray("participantIds");
        for (int i = 0; ids != null && i < ids.length(); i++) participantIds.add(ids.optInt(i));
    }

    public String toJson() {
        return json.toString();
    }

    public UUID getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public Set<Integer> getParticipantIds() {
        return participantIds;
    }

    public String getName() {
        return json.optString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public boolean isClosed() {
        return json.optBoolean("closed");
    }

    public void setClosed(boolean closed) {
        put("closed", closed);
    }

    public String getLastMessage() {
        return json.optString("lastMessage", null);
    }

    public void setLastMessage(String lastMessage) {
        put("lastMessage", lastMessage);
    }

    public int getUnreadCount() {
        return json.optInt("unreadCount");
    }

    public void setUnreadCount(int unreadCount) {
        put("unreadCount", unreadCount);
    }

    /**
     * org.json removes the key when the value is null, so after setLastMessage(null),
     * getLastMessage returns null again. A JSONException from put is swallowed, and the value is
     * not stored.
     */
    private void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception ignored) {
        }
    }
}
