/*
 * Keeps one NetworkCheckerService_ per application context and gives it the shared Toaster.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class NetworkCheckerService_ extends NetworkCheckerService {
    private static NetworkCheckerService_ instance_;
    private final Context context_;

    private NetworkCheckerService_(Context context) {
        context_ = context;
    }

    /**
     * The instance is rebuilt only when the caller's application context differs by reference from
     * the held one. Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized NetworkCheckerService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new NetworkCheckerService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        toaster = Toaster_.getInstance_(context_);
    }
}
