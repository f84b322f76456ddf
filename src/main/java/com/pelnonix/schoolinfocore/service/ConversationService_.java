/*
 * Keeps one ConversationService_ for the current application context and fills in its inherited
 * fields. The constructor is private, so getInstance_ is the only way to get an instance, and only
 * that path runs init_.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ConversationService_ extends ConversationService {
    private static ConversationService_ instance_;
    private final Context context_;

    private ConversationService_(Context context) {
        context_ = context;
    }

    /**
     * The held instance is compared by reference with the caller's application context. A
     * different one builds and initialises a new instance in place of the old. The method is
     * synchronized, so two first calls cannot both build one.
     */
    public static synchronized ConversationService_ getInstance_(Context context) {
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new ConversationService_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Sets the inherited context and takes PreferencesManager and UserProfileService from their
     * own holders, so all three share one application context.
     */
    private void init_() {
        context = context_;
        preferencesManager = PreferencesManager_.getInstance_(context_);
        userProfileService = UserProfileService_.getInstance_(context_);
    }
}
