/*
 * Keeps one Toaster_ per application context. Every service that shows messages shares it.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class Toaster_ extends Toaster {
    private static Toaster_ instance_;
    private final Context context_;

    private Toaster_(Context context) {
        context_ = context;
    }

    /**
     * The held instance is replaced only when the application context differs by reference.
     * Synchronized to avoid building two at once.
     */
    public static synchronized Toaster_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new Toaster_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
