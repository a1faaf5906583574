/*
 * Replaces a span of text with the same text drawn over a filled rounded rectangle. getSize
 * measures the text and stores the padded width in size, and draw uses that width for the
 * rectangle. Layout must therefore call getSize for this text before draw.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded rectangle of the given colour (name badges in chat lines).
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int color;
    private final int radius;
    /**
     * Width from the last getSize call: the text width plus one radius of padding on each side.
     */
    private int size;

    /**
     * @param color  background colour
     * @param radius corner radius in pixels, also used as the horizontal padding
     */
    public RadiusBackgroundSpan(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The cast truncates. Example: text measuring 40.6 px with radius 8 gives 56.6, stored as
        // 56.
        size = (int) (paint.measureText(text, start, end) + 2 * radius);
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int textColor = paint.getColor();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The rectangle spans the font's ascent to descent around the baseline y, not the full
        // line from top to bottom.
        RectF rect = new RectF(x, y + paint.ascent(), x + size, y + paint.descent());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Puts back the caller's text colour before drawing the text. Anti-aliasing is left
        // switched on in the shared paint.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
    }
}
