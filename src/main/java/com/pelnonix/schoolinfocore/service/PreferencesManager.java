/*
 * Gives access to the app's private shared-preferences file and a few values read from it. Other
 * services store and read their own keys through getPreferences, so they all share one file.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnonix.schoolinfocore.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app's stored values. Sign-in (outside this app's part) stores accessToken, userId and
 * userName here.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PreferencesManager {
    @RootContext
    protected Context context;

    /**
     * Looked up on every call. MODE_PRIVATE keeps the file to this app.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("sia", Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return getPreferences().getString("accessToken", null);
    }

    public boolean hasAuthData() {
        // Signed in means a token is stored. Its validity is not checked.
        return getAccessToken() != null;
    }

    /**
     * When the key is absent, the ids listed in the preloaded_image_ids resource array are used as
     * the default set. A set returned by getStringSet must not be modified in place, so copy it
     * before changing it.
     */
    public Set<String> getPreloadedImageIds() {
        return getPreferences().getStringSet("preloadedImageIds",
                new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.preloaded_image_ids))));
    }
}
