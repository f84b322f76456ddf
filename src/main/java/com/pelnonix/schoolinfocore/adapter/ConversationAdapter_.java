/*
 * Extends ConversationAdapter and fills the fields its annotations mark. Each getInstance_ call
 * makes a new adapter whose constructor stores the context and runs init_, which sets the root
 * context and fetches the two service beans.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

public final class ConversationAdapter_
    extends ConversationAdapter
{

    private Context context_;

    private ConversationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ConversationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ConversationAdapter_(context);
    }

    /**
     * Runs from the constructor, so the fields are set before any method of the adapter uses them.
     */
    private void init_() {
        context = context_;
        userProfileService = UserProfileService_.getInstance_(context_);
        appThemeService = AppThemeService_.getInstance_(context_);
    }
}
