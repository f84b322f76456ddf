/*
 * Draws a filled circle sized to the shorter side of its bounds with centred text on top. A
 * Builder collects text colour and typeface, and buildRound creates the drawable from those
 * settings plus a text and a fill colour. Alpha and colour filter reach only the circle's paint,
 * never the text paint.
 */
package com.pelnonix.schoolinfocore.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round badge with a short text in its middle.
 */
public class TextDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    /**
     * The builder's values are copied into the text paint here, so changing the Builder later
     * leaves drawables already built as they are.
     */
    private TextDrawable(Builder builder, String text, int color) {
        this.text = text;
        paint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side: 48 by 30 bounds give radius 15, and the text size becomes 15 too.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        textPaint.setTextSize(radius);
        // ascent is negative, so subtracting half of (ascent + descent) moves the baseline down
        // until the glyphs sit centred on the circle's middle.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // A fixed 48 by 48 pixels, used when the host sizes the drawable by its intrinsic
        // dimensions.
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        /**
         * Stays 0, transparent black, unless textColor is called.
         */
        private int textColor;
        private Typeface font = Typeface.DEFAULT;

        /**
         * beginConfig and endConfig only return the builder, keeping the call chain fluent.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
