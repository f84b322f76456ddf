/*
 * Keeps one SocketService_ per application context and gives it the shared PreferencesManager and
 * UrlService it connects with.
 */
package com.pelnonix.schoolinfocore.socket;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.UrlService_;

public final class SocketService_ extends SocketService {
    private static SocketService_ instance_;
    private final Context context_;

    private SocketService_(Context context) {
        context_ = context;
    }

    /**
     * A different application context, compared by reference, replaces the held instance. That
     * also discards the old one's handlers, channels and running connection thread from this
     * holder.
     */
    public static synchronized SocketService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new SocketService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Fills the context before the services, since either may be used once start runs.
     */
    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
        urlService = UrlService_.getInstance_(context_);
    }
}
