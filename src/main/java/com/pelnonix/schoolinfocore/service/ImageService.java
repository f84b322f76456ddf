/*
 * Starts a file download through the system DownloadManager and then tells the user with a toast.
 * Authorization comes from the access token that PreferencesManager stores.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ImageService {
    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected Toaster toaster;

    /**
     * Adds a Bearer header with the stored token, keeps the notification visible while the
     * download runs and after it completes, and saves to the public Downloads folder under the
     * url's last path segment. For example, a url ending in /files/report.pdf is saved as
     * report.pdf. The toast is queued only after enqueue returns.
     */
    public void downloadImage(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .addRequestHeader("Authorization", "Bearer " + preferencesManager.getAccessToken())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        toaster.showToast(R.string.download_started);
    }
}
