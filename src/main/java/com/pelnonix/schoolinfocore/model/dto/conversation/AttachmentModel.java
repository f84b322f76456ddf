/*
 * Reads an uploaded file's id, name and MIME type from server JSON. optString turns a missing key
 * into an empty string, so none of the fields is ever null.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import org.json.JSONObject;

public class AttachmentModel {
    private final String id;
    private final String name;
    private final String type;

    public AttachmentModel(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
    }

    public boolean isImage() {
        return type.startsWith("image/");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
