/*
 * Keeps one PreferencesManager_ per application context. It is the base that the other holders
 * take their preferences from.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class PreferencesManager_ extends PreferencesManager {
    private static PreferencesManager_ instance_;
    private final Context context_;

    private PreferencesManager_(Context context) {
        context_ = context;
    }

    /**
     * A caller with a different application context, compared by reference, gets a new instance
     * that replaces the old one.
     */
    public static synchronized PreferencesManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new PreferencesManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
