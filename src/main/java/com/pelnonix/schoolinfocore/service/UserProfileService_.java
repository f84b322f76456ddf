/*
 * Keeps one UserProfileService_ per application context and gives it the shared PreferencesManager
 * it reads from.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class UserProfileService_ extends UserProfileService {
    private static UserProfileService_ instance_;
    private final Context context_;

    private UserProfileService_(Context context) {
        context_ = context;
    }

    /**
     * Compares the held context by reference. A mismatch builds a new instance and runs init_
     * before returning it.
     */
    public static synchronized UserProfileService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new UserProfileService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }
}
