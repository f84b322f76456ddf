/*
 * Tints drawables and reads an image's pixel size from a Uri by decoding only its bounds,
 * returning the result as a Size.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static void setColorFilter(Drawable drawable, int color) {
        // mutate keeps the tint off other drawables that share the same loaded state.
        if (drawable != null)
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static Size getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception ignored) {
        }
        // When opening or decoding fails the fields hold no real size (0 or -1), and the clamp
        // turns that into a 0 by 0 size.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
