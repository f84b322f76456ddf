/*
 * Keeps one OrganizationManager_ per application context and gives it the shared
 * PreferencesManager.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class OrganizationManager_ extends OrganizationManager {
    private static OrganizationManager_ instance_;
    private final Context context_;

    private OrganizationManager_(Context context) {
        context_ = context;
    }

    /**
     * Reference comparison with the application context decides whether to reuse the held instance
     * or build and initialise a new one.
     */
    public static synchronized OrganizationManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new OrganizationManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }
}
