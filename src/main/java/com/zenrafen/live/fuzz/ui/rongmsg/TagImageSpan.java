/*
 * Draws the spanned text as a tag with horizontal padding and an optional rounded background.
 * getSize rounds the text width, adds the padding and keeps the result in size for draw. draw
 * relies on getSize having run first for this text.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Shows its text as a tag: padded, on a rounded background of the given colour (a fully
 * transparent colour draws no background, only the padding).
 */
public class TagImageSpan extends ReplacementSpan {
    private final int bgColor;
    private final int radius;
    private int size;

    /**
     * @param bgColor tag background colour
     * @param radius  corner radius in pixels, also used as the horizontal padding
     */
    public TagImageSpan(int bgColor, int radius) {
        this.bgColor = bgColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounds rather than truncates. Example: text measuring 40.6 px with radius 8 gives 41 +
        // 16 = 57.
        size = Math.round(paint.measureText(text, start, end)) + 2 * radius;
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // Only the alpha is checked. A colour with zero alpha skips the fill and leaves the paint
        // untouched.
        if (Color.alpha(bgColor) != 0) {
            int textColor = paint.getColor();
            paint.setColor(bgColor);
            // This background covers the whole line from top to bottom, not only the glyph ascent
            // and descent.
            canvas.drawRoundRect(new RectF(x, top, x + size, bottom), radius, radius, paint);
            paint.setColor(textColor);
        }
        // The text starts one radius in from x, which leaves equal padding on both sides within
        // size.
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
}
