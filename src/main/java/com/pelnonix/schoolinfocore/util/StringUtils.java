/*
 * Provides string helpers: a null-or-empty test, trimming a chosen set of characters from both
 * ends, and a search that ignores case and accents.
 */
package com.pelnonix.schoolinfocore.util;

import java.text.Normalizer;
import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String trim(String text, String chars) {
        // Null text gives ""; trim("--a-b--", "-") gives "a-b".
        if (text == null) return "";
        int start = 0, end = text.length();
        while (start < end && chars.indexOf(text.charAt(start)) >= 0) start++;
        while (end > start && chars.indexOf(text.charAt(end - 1)) >= 0) end--;
        return text.substring(start, end);
    }

    // Folds each character on its own (case, accents), so the index is one of the original text.
    public static int indexOfIgnoreCaseAndCollation(String text, String query) {
        if (text == null || query == null) return -1;
        return fold(text).indexOf(fold(query));
    }

    private static String fold(String text) {
        StringBuilder folded = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
            folded.append(Normalizer.normalize(String.valueOf(text.charAt(i)), Normalizer.Form.NFD).charAt(0));
        return folded.toString().toLowerCase(Locale.ROOT);
    }
}
