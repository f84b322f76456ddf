/*
 * Accumulates text in one SpannableStringBuilder, styling each appended piece with its own spans;
 * build returns that same builder rather than a copy.
 */
package com.pelnonix.schoolinfocore.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece; each piece takes its own spans.
 */
public class SimpleSpanBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimpleSpanBuilder append(String text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        // Each span covers just the new piece; exclusive-exclusive keeps text added later at its
        // edges unstyled.
        for (Object span : spans)
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SimpleSpanBuilder appendWithSpace(String text, Object... spans) {
        // The space goes in before append takes its start, so the spans leave it unstyled.
        builder.append(' ');
        return append(text, spans);
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
