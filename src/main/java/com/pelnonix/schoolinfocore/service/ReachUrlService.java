/*
 * Builds links that send a target url through the server's reach endpoint.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.Uri;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ReachUrlService {
    @RootContext
    protected Context context;

    @Bean
    protected UrlService urlService;

    public String createReachUrl(String url) {
        // Uri.encode escapes the whole url so it becomes one query value. For example, a b&c
        // becomes a%20b%26c.
        return urlService.getBaseUrl() + "/reach?url=" + Uri.encode(url);
    }
}
