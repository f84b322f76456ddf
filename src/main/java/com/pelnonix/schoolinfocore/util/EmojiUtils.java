/*
 * Decides whether a text is made of emoji alone by walking its code points, skipping whitespace,
 * joiners, variation selectors and skin-tone modifiers, and rejecting any other code point that is
 * neither a symbol nor in 0x1F000–0x1FAFF.
 */
package com.pelnonix.schoolinfocore.util;

public final class EmojiUtils {
    private EmojiUtils() {
    }

    public static boolean containsOnlyEmojis(String text) {
        // trim is called on text, so null text throws; blank text gives false.
        if (StringUtils.isNullOrEmpty(text.trim())) return false;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (Character.isWhitespace(c) || c == 0x200D || (c >= 0xFE00 && c <= 0xFE0F) || (c >= 0x1F3FB && c <= 0x1F3FF))
                continue;
            int type = Character.getType(c);
            if (type != Character.OTHER_SYMBOL && type != Character.SURROGATE && !(c >= 0x1F000 && c <= 0x1FAFF))
                return false;
        }
        return true;
    }
}
