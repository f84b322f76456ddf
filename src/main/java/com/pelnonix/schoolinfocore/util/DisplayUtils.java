/*
 * Converts sizes and colours for layout: dp to pixels with the context's display metrics, header
 * and chat-image sizes as fractions of the screen width, and per-channel colour darkening and
 * inversion.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        // The cast truncates, so 1 dp at density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeaderImageHeight() {
        // A 16:9 box: 1080 px wide gives 9720 / 16 = 607 px after integer division.
        return getScreenWidth() * 9 / 16;
    }

    public static int getChatAttachmentImageMaxSize() {
        return getScreenWidth() * 3 / 5;
    }

    public static int darkenColor(int color, float factor) {
        // Alpha is kept and each channel is scaled and truncated: factor 0.5 turns 0xFFC86432 into
        // 0xFF643219.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor), (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    public static int invertColor(int color) {
        return (color & 0xFF000000) | (~color & 0x00FFFFFF);
    }
}
