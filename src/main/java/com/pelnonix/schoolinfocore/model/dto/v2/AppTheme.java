/*
 * Keeps the theme JSON and parses a colour each time a getter is called, so nothing is cached. An
 * absent key returns the getter's fallback, while a present value that Color.parseColor cannot
 * read throws IllegalArgumentException.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The organization's colours, given as #RRGGBB strings by the server.
 */
public class AppTheme {
    private final JSONObject json;

    public AppTheme(JSONObject json) {
        // A null theme is replaced by an empty object, so every getter then returns its fallback.
        this.json = json == null ? new JSONObject() : json;
    }

    private int color(String name, int fallback) {
        String value = json.optString(name, null);
        return value == null ? fallback : Color.parseColor(value);
    }

    public int getNavbarColor() {
        return color("navbarColor", 0xFF1565C0);
    }

    public int getTextColor() {
        return color("textColor", Color.WHITE);
    }

    public int getContentBackgroundColor() {
        return color("contentBackgroundColor", 0xFF0D47A1);
    }

    public int getHeaderSliderArrowColor() {
        return color("headerSliderArrowColor", Color.WHITE);
    }

    public int getBottomBarColor() {
        return color("bottomBarColor", 0xFF1565C0);
    }

    public int getBottomBarTintColor() {
        return color("bottomBarTintColor", Color.WHITE);
    }
}
