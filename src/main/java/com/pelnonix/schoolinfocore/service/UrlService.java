/*
 * Derives server urls from the server_url string resource.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class UrlService {
    @RootContext
    protected Context context;

    public String getBaseUrl() {
        return context.getString(R.string.server_url);
    }

    public String getFileResourceUrl(String fileId) {
        // Appends /files/ and the id to the base, so id abc gives the base followed by /files/abc.
        return getBaseUrl() + "/files/" + fileId;
    }
}
