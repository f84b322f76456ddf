/*
 * Supplies attachment helpers: an icon drawable chosen by MIME type, and a display name for a Uri
 * read from its content provider, falling back to the Uri's last path segment.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.pelnonix.schoolinfocore.R;

public final class FileUtils {
    private FileUtils() {
    }

    public static int getFileIconResId(String mimeType) {
        if (mimeType == null) return R.drawable.ic_file;
        if (mimeType.startsWith("image/")) return R.drawable.ic_file_image;
        if (mimeType.equals("application/pdf")) return R.drawable.ic_file_pdf;
        return R.drawable.ic_file;
    }

    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A query that fails or returns no row is swallowed and falls through to the path
            // segment below.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception ignored) {
            }
        }
        return uri.getLastPathSegment();
    }
}
