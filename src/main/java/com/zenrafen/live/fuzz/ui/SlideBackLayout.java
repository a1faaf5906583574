/*
 * Lets the user drag an activity's content to the right to go back. bind() must run after the
 * content view exists, and it moves the decor's first child into this layout. Touch handling
 * detects a mostly horizontal rightward drag and moves the content's translation with the finger.
 * On release, settle() animates the content out or back. Touches are left to the children while an
 * animation runs.
 */
package com.zenrafen.live.fuzz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's whole content so it can be dragged to the right. Released past a third of
 * the width, the content slides out, the listener is told and the content comes back in place;
 * released earlier, it slides back.
 */
public class SlideBackLayout extends FrameLayout {
    private static final long ANIM_DURATION = 200;

    private final Activity activity;
    /**
     * The platform's drag threshold in pixels; smaller moves never start a drag.
     */
    private final int touchSlop;
    private View content;
    private OnSlideBackListener listener;

    private float downX;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public SlideBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the window's content view into this layout and puts this layout in its place.
     */
    public void bind() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A second call, or a decor with no child yet, does nothing.
        if (content != null || decor.getChildCount() == 0) {
            return;
        }
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSlideBackListener(OnSlideBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until bind() has run, or while the settle animation plays, touches pass through
        // unchanged.
        if (content == null || (animator != null && animator.isRunning())) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Only a clearly horizontal drag to the right is taken from the children.
                if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                    dragging = true;
                    // Resetting downX to the takeover point makes the content start moving from 0
                    // instead of jumping by the slop.
                    downX = ev.getRawX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || (animator != null && animator.isRunning())) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: follow it to see whether it becomes a drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                // Returning true keeps the later move and up events coming to this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getRawX() - downX;
                    if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY) * 2) {
                        dragging = true;
                        downX = ev.getRawX();
                    }
                }
                if (dragging) {
                    // The translation is kept at 0 or more, so dragging left past the start point
                    // does not move the content left.
                    content.setTranslationX(Math.max(0, ev.getRawX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel always slides back; an up counts only past a third of the width,
                    // for example 360 px in a 1080 px wide layout.
                    boolean back = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > getWidth() / 3f;
                    settle(back);
                }
                return true;
            default:
                return true;
        }
    }

    private void settle(final boolean back) {
        // Going back slides fully off to the right edge, otherwise it returns to 0.
        float target = back ? getWidth() : 0;
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The content is put back at 0 either way, so after the listener runs the layout
                // is ready for another drag.
                content.setTranslationX(0);
                if (back && listener != null) {
                    listener.onSlideBack();
                }
            }
        });
        animator.start();
    }

    /**
     * Told when the content was slid out to the right.
     */
    public interface OnSlideBackListener {
        void onSlideBack();
    }
}
