/*
 * Hosts a row's content view above its menu view and moves both sideways together by mOffset.
 * Touch events forwarded to onSwipe update mOffset through swipe, which clamps it and lays the
 * children out directly. On release a Scroller runs toward open or closed, and computeScroll feeds
 * its position back into swipe each frame until it finishes. mState records where the last snap
 * was aimed and sets the starting point of the next drag. onMeasure sizes the menu to the
 * content's height, and placeChildren positions both children from mOffset and the direction.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row: the adapter's row view on top of its {@link SwipeMenuView}. Dragging moves the row
 * sideways (left for DIRECTION_LEFT, right otherwise) by at most the menu's width; on release it
 * snaps open when more than half the menu shows, closed otherwise.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    /**
     * Snap animation length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 300;

    private View mContentView;
    private final SwipeMenuView mMenuView;
    private final Scroller mScroller;
    private int mState = STATE_CLOSE;
    private int mSwipeDirection = SwipeMenuListView.DIRECTION_LEFT;
    private boolean mSwipeEnable = true;
    /**
     * X of the last ACTION_DOWN in this view's coordinates; every move is measured from it.
     */
    private float mDownX;
    /**
     * How far the row is moved: 0 closed, mSwipeDirection * menu width fully open.
     */
    private int mOffset;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mMenuView = menuView;
        mMenuView.setLayout(this);
        // A decelerating snap slows down as the row reaches its end position.
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        // AbsListView params let the list take this layout as a row directly: full width, with the
        // height coming from the content.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The menu is added first, so the content view added after it is drawn on top.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setContentView(contentView);
    }

    /**
     * Puts the adapter's row view in place (a row view may be replaced when it is rebound).
     */
    void setContentView(View contentView) {
        // Passing the same view again does nothing, which keeps the usual rebind path cheap.
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Keeps the row's own height setting; the width is always MATCH_PARENT.
        int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
        // Detaches the view from any previous parent first, because addView throws
        // IllegalStateException for a view that already has one.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        // The row position is stored on the menu view; this layout only forwards to it.
        return mMenuView.getPosition();
    }

    public void setPosition(int position) {
        mMenuView.setPosition(position);
    }

    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction;
    }

    public void setSwipEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    public boolean getSwipEnable() {
        return mSwipeEnable;
    }

    public boolean isOpen() {
        return mState == STATE_OPEN;
    }

    /**
     * Follows a touch gesture forwarded by the list.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // A new touch stops any running snap, so the drag starts from where the row
                // currently is.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeEnable) {
                    // A drag on an open row starts from the fully open offset, so dragging back
                    // closes it.
                    int start = mState == STATE_OPEN ? mSwipeDirection * mMenuView.getWidth() : 0;
                    // Moving the finger left gives a positive delta. Example: down at 300 and now
                    // at 220 on a closed row gives swipe(80).
                    swipe(start + (int) (mDownX - event.getX()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open past half the menu width. Example: with a 200 px menu, offset 120
                // opens and offset 90 closes. With swiping off, the row always closes.
                if (mSwipeEnable && Math.abs(mOffset) > mMenuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
            default:
                break;
        }
        // Every forwarded event is reported as consumed.
        return true;
    }

    /**
     * Moves the row by dis pixels, kept between closed and fully open for the current direction.
     */
    private void swipe(int dis) {
        int menuWidth = mMenuView.getWidth();
        if (mSwipeDirection == SwipeMenuListView.DIRECTION_LEFT) {
            // Example: with a 200 px menu, dis 250 becomes 200 and dis -30 becomes 0.
            dis = Math.max(0, Math.min(menuWidth, dis));
        } else {
            // The other direction keeps offsets at or below zero. Example: dis 50 becomes 0 and
            // dis -250 becomes -200.
            dis = Math.min(0, Math.max(-menuWidth, dis));
        }
        mOffset = dis;
        // Children are positioned directly instead of requesting a layout pass, so each move stays
        // cheap.
        placeChildren();
    }

    private void placeChildren() {
        if (mContentView == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int menuWidth = mMenuView.getMeasuredWidth();
        // The content shifts left by mOffset; a negative offset shifts it right.
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        if (mSwipeDirection == SwipeMenuListView.DIRECTION_LEFT) {
            // The menu sits just past the right edge and slides in as the content moves left.
            mMenuView.layout(width - mOffset, 0, width - mOffset + menuWidth, height);
        } else {
            // The menu sits just past the left edge and is uncovered as the content moves right.
            mMenuView.layout(-menuWidth - mOffset, 0, -mOffset, height);
        }
    }

    @Override
    public void computeScroll() {
        // Runs while the Scroller is animating; each frame moves the row and asks for another
        // frame.
        if (mScroller.computeScrollOffset()) {
            // The scroll starts at mOffset, so the Scroller's x is the new offset itself.
            swipe(mScroller.getCurrX());
            postInvalidate();
        }
    }

    public void smoothOpenMenu() {
        // The state changes when the animation starts, so isOpen and the next drag see the target
        // rather than the current position.
        mState = STATE_OPEN;
        int target = mSwipeDirection * mMenuView.getWidth();
        // Scrolls from the current offset by the distance left to fully open. Example: offset 80
        // with a 200 px menu scrolls a further 120.
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, SNAP_DURATION);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        mState = STATE_CLOSE;
        // A distance of -mOffset ends at 0 from either side.
        mScroller.startScroll(mOffset, 0, -mOffset, 0, SNAP_DURATION);
        postInvalidate();
    }

    /**
     * Closes at once, without animation (used when the row is reused).
     */
    public void closeMenu() {
        // Stops any snap first; otherwise the next computeScroll would move the row away from 0
        // again.
        mScroller.forceFinished(true);
        mState = STATE_CLOSE;
        swipe(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row decides the height; the menu is exactly as tall as the row.
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // When the width is unbounded, it falls back to the content's own measured width.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            width = mContentView.getMeasuredWidth();
        }
        int height = mContentView.getMeasuredHeight();
        // The menu takes its natural width and exactly the content's height.
        mMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Ignores the given bounds; placement depends only on mOffset and the measured sizes.
        placeChildren();
    }
}
