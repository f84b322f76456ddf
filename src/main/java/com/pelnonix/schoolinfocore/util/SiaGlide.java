/*
 * Builds Glide models for server images: getUrl resolves an id or full url, appends an optional
 * width and attaches the stored token as a bearer header, and load feeds that into an ImageView
 * with authorization on.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.UrlService_;

public final class SiaGlide {
    private SiaGlide() {
    }

    // A file id becomes the server's url for it; authorize sends the token, a width above 0 asks for that size.
    public static GlideUrl getUrl(Context context, String urlOrId, boolean authorize, int width) {
        if (urlOrId == null) return null;
        String url = urlOrId.contains("://") ? urlOrId : UrlService_.getInstance_(context).getFileResourceUrl(urlOrId);
        // Uses & when the url already has a query: "…/f?x=1" with 200 gives "…/f?x=1&width=200".
        if (width > 0)
            url += (url.contains("?") ? "&" : "?") + "width=" + width;
        String token = PreferencesManager_.getInstance_(context).getAccessToken();
        // With no stored token the request goes out without a header even when authorize is set.
        if (!authorize || token == null)
            return new GlideUrl(url);
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Authorization", "Bearer " + token).build());
    }

    public static void load(Context context, ImageView view, String url) {
        // A null url makes getUrl return null, which load passes on to Glide.
        GlideApp.with(context).load(getUrl(context, url, true, 0)).into(view);
    }
}
