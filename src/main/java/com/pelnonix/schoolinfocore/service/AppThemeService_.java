/*
 * Keeps a single instance tied to the application context. getInstance_ rebuilds it when none
 * exists or when the application context differs from the stored one, and init_ fills the injected
 * fields before the instance is returned. The factory is synchronized so that two threads cannot
 * build two instances.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class AppThemeService_ extends AppThemeService {
    private static AppThemeService_ instance_;
    private final Context context_;

    private AppThemeService_(Context context) {
        context_ = context;
    }

    public static synchronized AppThemeService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new AppThemeService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
    }
}
