/*
 * Keeps one ImageService_ per application context and wires in the PreferencesManager and Toaster
 * it downloads with.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ImageService_ extends ImageService {
    private static ImageService_ instance_;
    private final Context context_;

    private ImageService_(Context context) {
        context_ = context;
    }

    /**
     * A new instance replaces the held one only when the application context differs by reference.
     * Otherwise every caller shares the same one.
     */
    public static synchronized ImageService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new ImageService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Takes the preferences and toaster from their holders, giving the service the same singletons
     * as the rest of the app.
     */
    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
    }
}
