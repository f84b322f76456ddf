/*
 * Stores the current epoch time in milliseconds under seen_<orgId>_<type>; for example, orgId 7
 * with CONVERSATIONS gives seen_7_CONVERSATIONS. apply updates memory at once and writes to disk
 * in the background.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Remembers when the user last saw each kind of content.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ContentTrackerService {
    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    public void contentSeen(int orgId, ContentCacheType type) {
        preferencesManager.getPreferences().edit().putLong("seen_" + orgId + "_" + type, System.currentTimeMillis()).apply();
    }
}
