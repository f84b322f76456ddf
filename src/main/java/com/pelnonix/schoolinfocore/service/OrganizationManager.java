/*
 * Keeps the organization's settings in memory, filled lazily from the stored JSON under the
 * settings key. refreshSettings fetches new JSON from the server, parses it, then swaps the
 * in-memory copy and persists the raw text together under the lock. getAppTheme and
 * getCurrentOrgId derive their values from getAppSettings and give defaults when nothing is
 * available.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

/**
 * The organization's settings: the stored copy at once, the server's after refreshSettings.
 */
@EBean(scope = EBean.Scope.Singleton)
public class OrganizationManager {
    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Guarded by this. It stays null until stored or fetched JSON parses.
     */
    private AppSettings appSettings;

    public synchronized AppSettings getAppSettings() {
        // Preferences are read only while nothing is in memory. If the stored text fails to parse,
        // appSettings stays null and the next call reads and tries it again.
        String stored = appSettings == null ? preferencesManager.getPreferences().getString("settings", null) : null;
        if (stored != null) {
            try {
                appSettings = new AppSettings(new JSONObject(stored));
            } catch (Exception ignored) {
            }
        }
        return appSettings;
    }

    public AppTheme getAppTheme() {
        AppSettings settings = getAppSettings();
        // With no settings, a theme built from null is returned rather than null, so callers need
        // no check.
        return settings != null ? settings.getTheme() : new AppTheme(null);
    }

    public int getCurrentOrgId() {
        AppSettings settings = getAppSettings();
        // Returns 0 when no settings are available.
        return settings != null ? settings.getOrgId() : 0;
    }

    public boolean refreshSettings() {
        try {
            // The request runs outside the lock, so readers of getAppSettings are not blocked
            // while it waits.
            String json = ApiClient.call(context, "GET", "/settings", null);
            // Parsing happens before anything is replaced. A failed request or bad JSON reaches
            // the catch and leaves the old settings and the stored text as they were.
            AppSettings settings = new AppSettings(new JSONObject(json));
            synchronized (this) {
                appSettings = settings;
                // The raw response is stored, not a re-serialised form, so getAppSettings parses
                // the same text later.
                preferencesManager.getPreferences().edit().putString("settings", json).apply();
            }
        } catch (Exception e) {
            return false;
        }
        // Posted only after a successful swap. A failure returns false without posting.
        Bus.post(new NewsfeedSlidesChangedEvent());
        return true;
    }
}
