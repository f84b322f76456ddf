/*
 * Holds one user from server JSON; a missing id reads as 0 and a missing name as an empty string.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import org.json.JSONObject;

public class UserModel {
    private final int id;
    private final String fullName;

    public UserModel(JSONObject json) {
        id = json.optInt("id");
        fullName = json.optString("fullName");
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
