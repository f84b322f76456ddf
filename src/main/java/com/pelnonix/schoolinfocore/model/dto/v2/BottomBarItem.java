/*
 * Holds one bottom bar entry from server JSON. icon and data stay null when absent, while itemType
 * and title become empty strings.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import org.json.JSONObject;

public class BottomBarItem {
    private final String itemType;
    private final boolean localIcon;
    private final String icon;
    private final String title;
    private final String data;
    private final Integer itemId;

    public BottomBarItem(JSONObject json) {
        itemType = json.optString("itemType");
        localIcon = json.optBoolean("localIcon");
        icon = json.optString("icon", null);
        title = json.optString("title");
        data = json.optString("data", null);
        // Boxed so that an absent key gives null instead of 0; a present but non-numeric value
        // still gives 0 through optInt.
        itemId = json.has("itemId") ? json.optInt("itemId") : null;
    }

    public String getItemType() {
        return itemType;
    }

    public boolean isLocalIcon() {
        return localIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public Integer getItemId() {
        return itemId;
    }
}
