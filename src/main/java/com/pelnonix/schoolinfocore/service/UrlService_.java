/*
 * Keeps one UrlService_ per application context. ReachUrlService and SocketService take their base
 * url from it.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class UrlService_ extends UrlService {
    private static UrlService_ instance_;
    private final Context context_;

    private UrlService_(Context context) {
        context_ = context;
    }

    /**
     * The same application context object keeps the held instance. Any other one gets a freshly
     * built and initialised one.
     */
    public static synchronized UrlService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new UrlService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
