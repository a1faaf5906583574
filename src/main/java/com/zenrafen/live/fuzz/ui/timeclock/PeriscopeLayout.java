/*
 * Adds animated heart images to a RelativeLayout. addFavor creates an ImageView with a
 * HeartDrawable in a random palette colour, pins it to the bottom centre, and plays a short pop-in
 * followed by a three-second float. The float moves the view from its start to a random point on
 * the top edge along a curve shaped by two random control points and evaluated by BezierEvaluator,
 * while its alpha falls to zero. A listener on the whole sequence removes the view at the end.
 * Many hearts can be in flight at once, each with its own animators.
 */
package com.zenrafen.live.fuzz.ui.timeclock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Layer for "like" hearts: each addFavor() starts a heart at the bottom centre that pops in,
 * then floats to the top along a random cubic Bezier curve while fading, and is removed.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * One colour is picked at random for each heart.
     */
    private static final int[] COLORS = {0xFFFF4D6D, 0xFFFF9F1C, 0xFF2EC4B6, 0xFF9B5DE5, 0xFF3A86FF};
    private static final long ENTER_DURATION = 200;
    /**
     * Durations are in milliseconds, so a heart lives about 3.2 s from addFavor to removal.
     */
    private static final long FLOAT_DURATION = 3000;

    private final Random random = new Random();
    private final int heartSize;

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 30 dp in pixels, truncated: 90 px at density 3.
        heartSize = (int) (30 * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds one floating heart of a random colour.
     */
    public void addFavor() {
        ImageView heart = new ImageView(getContext());
        // The drawable gets the same size as the view, so its intrinsic size matches the layout
        // params.
        heart.setImageDrawable(new HeartDrawable(COLORS[random.nextInt(COLORS.length)], heartSize));
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(heart, lp);

        AnimatorSet set = new AnimatorSet();
        // floatAnimator is built here, before the sequence starts, so it uses the layer's size at
        // the time of the call.
        set.playSequentially(enterAnimator(heart), floatAnimator(heart));
        set.addListener(new RemoveOnEnd(heart));
        set.start();
    }

    private Animator enterAnimator(View target) {
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f));
        enter.setDuration(ENTER_DURATION);
        enter.setInterpolator(new LinearInterpolator());
        return enter;
    }

    private Animator floatAnimator(final View target) {
        int width = getWidth();
        int height = getHeight();
        PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        // start is the view's top-left corner at its laid-out bottom-centre spot, so the first
        // setX/setY does not jump: width 1080 and heart size 90 give x 495. end x lies in [0,
        // width - heartSize), so the heart finishes fully inside the width. Math.max keeps every
        // nextInt bound at 1 or more when the layer is unmeasured, since nextInt throws for 0 or
        // less.
        PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
        // The two control points keep the curve inside the layer, upper one above the lower one.
        PointF control1 = new PointF(random.nextInt(Math.max(1, width)),
                random.nextInt(Math.max(1, height / 2)) + height / 2f);
        // With height 1600, control1 y falls in 800 to 1599 and control2 y in 0 to 799.
        PointF control2 = new PointF(random.nextInt(Math.max(1, width)),
                random.nextInt(Math.max(1, height / 2)));

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                target.setX(point.x);
                target.setY(point.y);
                // Alpha goes from 1 to 0 over the float, following the same eased fraction as the
                // position, and takes over from the 1 left by the pop-in.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setDuration(FLOAT_DURATION);
        // Movement is slow at both ends and fastest in the middle of the climb.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private class RemoveOnEnd extends AnimatorListenerAdapter {
        private final View target;

        RemoveOnEnd(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs after the whole pop-in and float sequence and detaches the heart from the
            // layer.
            removeView(target);
        }
    }

    /**
     * A filled heart of one colour, drawn as a path.
     */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        HeartDrawable(int color, int size) {
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float w = bounds.width();
            float h = bounds.height();
            float x = bounds.left;
            float y = bounds.top;
            // The path is rebuilt only when the bounds change, so draw just fills it. Both lobes
            // start and end at the tip, at 95% of the height, and meet at the notch at 25%: for
            // bounds 0,0,90,90 the tip is (45, 85.5) and the notch (45, 22.5). Control points
            // beyond the bounds, a quarter width to each side and 0.15 height above, round the
            // lobes.
            path.reset();
            path.moveTo(x + w / 2f, y + h * 0.95f);
            path.cubicTo(x - w * 0.25f, y + h * 0.45f, x + w * 0.2f, y - h * 0.15f, x + w / 2f, y + h * 0.25f);
            path.cubicTo(x + w * 0.8f, y - h * 0.15f, x + w * 1.25f, y + h * 0.45f, x + w / 2f, y + h * 0.95f);
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // This sets only the paint's alpha; the animators fade the ImageView's alpha instead.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the heart shape is painted, and the corners stay transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // Lets the ImageView measure the drawable at heartSize.
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }
    }
}
