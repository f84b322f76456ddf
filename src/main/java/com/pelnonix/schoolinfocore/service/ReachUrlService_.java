/*
 * Keeps one ReachUrlService_ per application context and wires in the shared UrlService for the
 * server base.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ReachUrlService_ extends ReachUrlService {
    private static ReachUrlService_ instance_;
    private final Context context_;

    private ReachUrlService_(Context context) {
        context_ = context;
    }

    /**
     * Reuses the held instance while the application context is the same object. Otherwise it
     * builds and initialises a new one.
     */
    public static synchronized ReachUrlService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new ReachUrlService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        urlService = UrlService_.getInstance_(context_);
    }
}
