/*
 * Reads the signed-in user's id and name from the shared preferences file.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class UserProfileService {
    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    public int getUserId() {
        // Returns Integer.MIN_VALUE when no userId is stored.
        return preferencesManager.getPreferences().getInt("userId", Integer.MIN_VALUE);
    }

    public String getUserName() {
        // Null when no name is stored.
        return preferencesManager.getPreferences().getString("userName", null);
    }
}
