/*
 * Draws a TextView's text twice. The first pass switches the text paint to a round-joined black
 * stroke and draws the outline; the second pass is the normal TextView drawing on top. onDraw
 * saves the paint's style, stroke width, join and colour before the outline pass and restores them
 * after it. getVerticalGravityOffset repeats the vertical placement the TextView applies, so the
 * outline lines up under the fill.
 */
package com.zenrafen.live.fuzz.ui.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose glyphs get a dark outline under the fill, so a count stays readable over
 * video (gift combo numbers).
 */
public class MagicTextView extends TextView {
    private static final int STROKE_COLOR = Color.BLACK;
    private final float strokeWidth;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2 dp converted to pixels. At density 3.0 the stroke is 6 px wide, and half of it reaches
        // past the glyph edge.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there is no Layout, so only the plain text is drawn.
        if (layout != null) {
            // Draw the outline with the text paint itself, then restore it for the normal fill.
            TextPaint paint = getPaint();
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            Paint.Join join = paint.getStrokeJoin();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // Moves the canvas to where the TextView draws its text: past the left compound
            // padding and the top padding, shifted by the gravity offset and reduced by the
            // scroll.
            canvas.translate(getCompoundPaddingLeft() - getScrollX(),
                    getExtendedPaddingTop() + getVerticalGravityOffset(layout) - getScrollY());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setStrokeJoin(join);
            paint.setColor(color);
        }
        // The fill pass runs after the outline with the restored paint, so it covers the inner
        // half of the stroke.
        super.onDraw(canvas);
    }

    private int getVerticalGravityOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.TOP) {
            return 0;
        }
        int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        // Text taller than the box starts at the top, because there is no spare height to
        // distribute.
        if (textHeight >= boxHeight) {
            return 0;
        }
        // Any vertical gravity other than TOP and BOTTOM centres the text. Example: a 100 px box
        // with 40 px of text gives 60 for BOTTOM and 30 for centred.
        return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) >> 1;
    }
}
