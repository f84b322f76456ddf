/*
 * Adds a roundedCorners option to Glide's generated request API. The caller gives the radius in
 * dp, and it is converted to device pixels before the RoundedCorners transform is applied.
 */
package com.pelnonix.schoolinfocore.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

@GlideExtension
public final class SiaGlideExtension {
    private SiaGlideExtension() {
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> roundedCorners(BaseRequestOptions<?> options, Context context, int radius) {
        return options.transform(new RoundedCorners(DisplayUtils.dpToPx(radius, context)));
    }
}
