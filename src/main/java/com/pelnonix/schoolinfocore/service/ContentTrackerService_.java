/*
 * Uses the same singleton pattern as AppThemeService_: one instance bound to the application
 * context, rebuilt if that context changes. init_ sets preferencesManager from PreferencesManager_
 * before the instance is returned, and the synchronized factory keeps two threads from building
 * two instances.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ContentTrackerService_ extends ContentTrackerService {
    private static ContentTrackerService_ instance_;
    private final Context context_;

    private ContentTrackerService_(Context context) {
        context_ = context;
    }

    public static synchronized ContentTrackerService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new ContentTrackerService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }
}
