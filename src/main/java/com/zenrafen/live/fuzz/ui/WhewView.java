/*
 * Draws a ripple of concentric rings around the view centre. Each ring is one entry at the same
 * index in two parallel lists, holding its alpha and its radius. Every frame draws all rings.
 * While started, each ring grows by 1 px and fades by 2 alpha. A new ring is added when the newest
 * fades to 90, and the oldest is removed at 0. onDraw always ends by invalidating, so the view
 * redraws continuously, and start and stop only choose whether the rings move or stay frozen.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WhewView extends View {
    private Paint paint;
    /**
     * The RGB part is white, and its alpha is replaced per ring by setAlpha.
     */
    private int circleColor;
    /**
     * startWidth is the radius a new ring begins with. onMeasure resets it to a sixth of the
     * width, but the first ring is added in init with 100, before any measure.
     */
    private int startAlpha, startWidth;
    private boolean isStarting;
    /**
     * Both lists must always grow and shrink together, so that index i names the same ring in
     * each.
     */
    private List<Integer> alphaList;
    private List<Integer> startWidthList;

    public WhewView(Context context) {
        super(context);
        circleColor = 0x00ffffff;
        startAlpha = 214;
        startWidth = 100;
        isStarting = false;
        alphaList = new ArrayList<>();
        startWidthList = new ArrayList<>();
        init();
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        circleColor = 0x00ffffff;
        startAlpha = 214;
        startWidth = 100;
        isStarting = false;
        alphaList = new ArrayList<>();
        startWidthList = new ArrayList<>();
        init();
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleColor = 0x00ffffff;
        startAlpha = 214;
        startWidth = 100;
        isStarting = false;
        alphaList = new ArrayList<>();
        startWidthList = new ArrayList<>();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(circleColor);
        alphaList.add(startAlpha);
        startWidthList.add(startWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 600 px width gives rings that start at radius 100.
        startWidth = size / 6;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(0x00000000);
        for (int i = 0; i < alphaList.size(); i++) {
            int alpha = alphaList.get(i);
            // This local shadows the field only inside the loop, and the spawn step below uses the
            // field.
            int startWidth = startWidthList.get(i);
            paint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, startWidth, paint);

            // From 214 in steps of 2, a ring hits 90 exactly after 62 moving frames and 0 after
            // 107. A ring is therefore spawned every 62 frames and lives 107, so no more than two
            // coexist.
            if (isStarting && alpha > 0) {
                alphaList.set(i, alpha - 2);
                startWidthList.set(i, startWidth + 1);
            }
        }

        // spawn a new ring once the newest one has faded to 90
        if (isStarting && alphaList.get(alphaList.size() - 1) == 90) {
            alphaList.add(startAlpha);
            startWidthList.add(startWidth);
        }

        // drop the oldest ring once it has fully faded out
        if (isStarting && alphaList.get(0) == 0) {
            // The list is never empty here, because a ring passes 90, and so spawns a successor,
            // before it can reach 0.
            startWidthList.remove(0);
            alphaList.remove(0);
        }
        // Schedules the next frame unconditionally, which keeps drawing even while stopped.
        invalidate();
    }

    public void startAnimation() {
        // Only the flag changes: the redraw loop is already running and starts moving the rings on
        // its next frame.
        isStarting = true;
    }

    public void stopAnimation() {
        isStarting = false;
    }

    public boolean isStarting() {
        return isStarting;
    }
}
