/*
 * Parses the whole settings object in one pass: orgId, theme and images first, then the slides,
 * bottom bar and menu arrays in that order. A missing theme or images object still yields a
 * non-null AppTheme or Images, and a missing array leaves its list empty. Any entry that fails to
 * parse, such as a menu item with an unknown system function, makes the constructor throw, so no
 * partial settings are built.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.local.Slide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization's settings as the server sends them: theme, images, slides, bottom bar and
 * menu.
 */
public class AppSettings {
    private final int orgId;
    private final AppTheme theme;
    private final Images images;
    private final List<Slide> slides = new ArrayList<>();
    private final List<BottomBarItem> bottomBarItems = new ArrayList<>();
    private final List<MenuItem> menuItems = new ArrayList<>();

    public AppSettings(JSONObject json) {
        orgId = json.optInt("orgId");
        theme = new AppTheme(json.optJSONObject("theme"));
        images = new Images(json.optJSONObject("images"));
        JSONArray array = json.optJSONArray("slides");
        for (int i = 0; array != null && i < array.length(); i++) slides.add(new Slide(array.optJSONObject(i)));
        array = json.optJSONArray("bottomBar");
        for (int i = 0; array != null && i < array.length(); i++) bottomBarItems.add(new BottomBarItem(array.optJSONObject(i)));
        array = json.optJSONArray("menu");
        for (int i = 0; array != null && i < array.length(); i++) menuItems.add(new MenuItem(array.optJSONObject(i)));
    }

    public int getOrgId() {
        return orgId;
    }

    public AppTheme getTheme() {
        return theme;
    }

    public Images getImages() {
        return images;
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public List<BottomBarItem> getBottomBarItems() {
        return bottomBarItems;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * A null json, from a missing images object, gives a null header, and so does a missing key.
     */
    public static class Images {
        private final String newsfeedHeader;

        Images(JSONObject json) {
            newsfeedHeader = json == null ? null : json.optString("newsfeedHeader", null);
        }

        public String getNewsfeedHeader() {
            return newsfeedHeader;
        }
    }
}
