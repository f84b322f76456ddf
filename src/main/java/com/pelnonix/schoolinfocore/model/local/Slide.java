/*
 * Holds one slide from server JSON, optionally linked to a MenuItem. The image URL, file id and
 * text stay null when absent; sortRank defaults to 0 and duration to 5 seconds. A menuItem object
 * that MenuItem cannot parse makes this constructor throw, which in turn fails AppSettings.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;

import org.json.JSONObject;

public class Slide {
    private final String imageUrl;
    private final String fileId;
    private final String text;
    private final int sortRank;
    private final int duration;
    private final MenuItem menuItem;

    public Slide(JSONObject json) {
        imageUrl = json.optString("imageUrl", null);
        fileId = json.optString("fileId", null);
        text = json.optString("text", null);
        sortRank = json.optInt("sortRank");
        duration = json.optInt("duration", 5);
        JSONObject item = json.optJSONObject("menuItem");
        menuItem = item == null ? null : new MenuItem(item);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getText() {
        return text;
    }

    public int getSortRank() {
        return sortRank;
    }

    // In seconds.
    public int getDuration() {
        return duration;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
}
