/*
 * Video view that takes the full size its parent offers instead of keeping the video's aspect
 * ratio. The start and pause overrides call the play control first, then tell an optional status
 * listener.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills all the space it is given (no letterboxing) and reports start and
 * pause to an optional listener.
 */
public class FullVideoView extends VideoView {
    private onStatueListener listener;

    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the default takes the spec's size for exact and at-most specs, and measures
        // 0 when the parent leaves the size unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the calls.
     */
    public void setonStatueListener(onStatueListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            // The listener is told after playback is started; the same holds for pause below.
            listener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Told when playback is started or paused through this view.
     */
    public interface onStatueListener {
        void onStart();

        void onPause();
    }
}
