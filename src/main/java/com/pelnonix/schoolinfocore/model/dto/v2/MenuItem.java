/*
 * Maps systemFunction by exact, case-sensitive enum name, so a missing or unknown name makes
 * valueOf throw IllegalArgumentException and the item is not built. data stays null when absent,
 * and itemId defaults to 0.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.json.JSONObject;

/**
 * An entry of the organization's menu: the screen (system function) it opens, with its data.
 */
public class MenuItem {
    private final AppSystemFunction systemFunction;
    private final String title;
    private final String data;
    private final int itemId;

    public MenuItem(JSONObject json) {
        systemFunction = AppSystemFunction.valueOf(json.optString("systemFunction"));
        title = json.optString("title");
        data = json.optString("data", null);
        itemId = json.optInt("itemId");
    }

    public AppSystemFunction getSystemFunction() {
        return systemFunction;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public int getItemId() {
        return itemId;
    }
}
