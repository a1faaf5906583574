/*
 * Turns a ListView into a list of swipeable rows. onInterceptTouchEvent sees each touch first: it
 * records the down point and the row under it, then treats the move as either a vertical scroll,
 * which is left to the ListView, or a horizontal swipe, which is fed to that row's SwipeMenuLayout
 * through onSwipe. Once a swipe is claimed, onTouchEvent keeps feeding the row and sends the
 * ListView cancel events, so the list neither scrolls nor clicks. mTouchView and mTouchPosition
 * keep the last touched or opened row between gestures, which is how a later touch elsewhere finds
 * that row and closes it. setAdapter wraps the caller's adapter, and the wrapper reports menu taps
 * back through onMenuItemClick.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * ListView whose rows reveal a menu (built by the {@link SwipeMenuCreator}) when swiped
 * sideways. Only one row is open at a time; touching another row closes it. A tap on a menu
 * entry goes to the OnMenuItemClickListener, and the menu closes unless it returns true.
 */
public class SwipeMenuListView extends ListView {
    /** Rows are swiped to the left, the menu shows at the right edge. */
    public static final int DIRECTION_LEFT = 1;
    /** Rows are swiped to the right, the menu shows at the left edge. */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * States of the current gesture: NONE until a threshold is passed, X once the row swipe owns
     * it, Y once it is a vertical scroll. Y is kept until the next down, so a scroll never turns
     * into a swipe partway through.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int mDirection = DIRECTION_LEFT;
    /** Movement (px) after which a gesture counts as a horizontal swipe or a vertical scroll. */
    private final int mMaxX;
    /**
     * mMaxY is the vertical threshold, and it is tested before mMaxX, so a diagonal move past both
     * counts as a scroll.
     */
    private final int mMaxY;

    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * The list position of mTouchView, or INVALID_POSITION after a swipe that ended with the row
     * closed.
     */
    private int mTouchPosition = INVALID_POSITION;
    private SwipeMenuLayout mTouchView;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dp2px truncates: at density 2 this gives 6 px and 10 px, and at density 1.5 it gives 4
        // px (4.5 cut) and 7 px (7.5 cut).
        mMaxX = dp2px(3);
        mMaxY = dp2px(5);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping the adapter in SwipeMenuAdapter with this list routes menu taps back here. A
        // null adapter is passed through unchanged, so the list can be emptied.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * @param direction DIRECTION_LEFT or DIRECTION_RIGHT
     */
    public void setSwipeDirection(int direction) {
        // The value is only stored here. Each row receives it through setSwipeDirection when it is
        // next touched or opened by smoothOpenMenu.
        mDirection = direction;
    }

    int getSwipeDirection() {
        return mDirection;
    }

    /**
     * The pull-to-refresh layout around this list: it is told to leave horizontal moves to the
     * list, so a row swipe never starts a refresh.
     */
    public void setNestParent(ListPtrFrameLayout parent) {
        if (parent != null) {
            parent.disableWhenHorizontalMove(true);
        }
    }

    /**
     * Opens the menu of the row at position (a list position), if that row is on screen.
     */
    public void smoothOpenMenu(int position) {
        // Off-screen rows have no child view, so nothing is opened and no state changes.
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
            return;
        }
        // Child indexes count from the first visible row: position 12 with first visible position
        // 10 is child 2.
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof SwipeMenuLayout) {
            mTouchPosition = position;
            // Closing the previously opened row first keeps at most one menu open.
            if (mTouchView != null && mTouchView != view && mTouchView.isOpen()) {
                mTouchView.smoothCloseMenu();
            }
            mTouchView = (SwipeMenuLayout) view;
            mTouchView.setSwipeDirection(mDirection);
            mTouchView.smoothOpenMenu();
        }
    }

    /**
     * Called by the adapter when an entry of an open menu is tapped.
     */
    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // With no listener, keepOpen stays false, so every tap closes the menu.
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        SwipeMenuLayout layout = view.getSwipeMenuLayout();
        if (!keepOpen && layout != null && layout.isOpen()) {
            layout.smoothCloseMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The ListView's own handling runs first, so it records the down for scrolling and
                // clicks; its result is returned when no open row is involved.
                boolean handled = super.onInterceptTouchEvent(ev);
                mTouchState = TOUCH_STATE_NONE;
                // A down outside every row gives INVALID_POSITION. The child index is then
                // negative, getChildAt returns null, and no row is tracked.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View view = getChildAt(position - getFirstVisiblePosition());
                // A touch on another row while one is open: take the gesture, onTouchEvent closes
                // the open row (mTouchPosition still names it).
                if (mTouchView != null && mTouchView.isOpen() && view != mTouchView) {
                    return true;
                }
                // The row under the finger is remembered and given the down, so it has a start
                // point if the gesture becomes a swipe.
                mTouchPosition = position;
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    mTouchView.setSwipeDirection(mDirection);
                    mTouchView.onSwipe(ev);
                }
                return handled;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - mDownY);
                float dx = Math.abs(ev.getX() - mDownX);
                // The decision is made only once per gesture. Returning true after startSwipe
                // sends the rest of the gesture to onTouchEvent, and the child under the finger
                // receives a cancel.
                if (mTouchState == TOUCH_STATE_NONE) {
                    if (dy > mMaxY) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > mMaxX && canSwipe()) {
                        startSwipe();
                        return true;
                    }
                } else if (mTouchState == TOUCH_STATE_X) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no tracked row, every event after the down gets plain ListView handling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int oldPosition = mTouchPosition;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The same row as before is still open, so the gesture counts as a swipe from the
                // start with no threshold, and the open menu can be dragged.
                if (mTouchPosition == oldPosition && mTouchView != null && mTouchView.isOpen()) {
                    // Dragging the open row again.
                    mTouchState = TOUCH_STATE_X;
                    mTouchView.onSwipe(ev);
                    return true;
                }
                View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
                // Reaching this point means the touch is on a different row while one is open.
                if (mTouchView != null && mTouchView.isOpen()) {
                    // Any touch elsewhere only closes the open row.
                    mTouchView.smoothCloseMenu();
                    // Forgetting the row makes the rest of this gesture fall through the check at
                    // the top of the method to plain ListView handling.
                    mTouchView = null;
                    // The cancel copy clears any press state the ListView took from this down, so
                    // the tap does not click a row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // No row is open, so the row under the finger is tracked, as in
                // onInterceptTouchEvent.
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    mTouchView.setSwipeDirection(mDirection);
                    mTouchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - mDownY);
                float dx = Math.abs(ev.getX() - mDownX);
                // During a swipe, every move goes to the row, and the ListView is cancelled each
                // time so it does not scroll.
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                    }
                    cancelListTouch(ev);
                    return true;
                } else if (mTouchState == TOUCH_STATE_NONE) {
                    if (dy > mMaxY) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > mMaxX && canSwipe()) {
                        startSwipe();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchState == TOUCH_STATE_X) {
                    // Saved before the row may be forgotten, so onSwipeEnd still receives the
                    // swiped row's position.
                    int position = mTouchPosition;
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                        // A row that ended closed is forgotten, so the next down on it is not
                        // treated as dragging an open row.
                        if (!mTouchView.isOpen()) {
                            mTouchPosition = INVALID_POSITION;
                            mTouchView = null;
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(position);
                    }
                    mTouchState = TOUCH_STATE_NONE;
                    // Returning true after the cancel keeps the up away from the ListView, so a
                    // swipe never also clicks the row.
                    cancelListTouch(ev);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canSwipe() {
        // Rows that are not a SwipeMenuLayout, or whose getSwipEnable returns false, can only
        // scroll the list.
        return mTouchView != null && mTouchView.getSwipEnable();
    }

    private void startSwipe() {
        mTouchState = TOUCH_STATE_X;
        if (mOnSwipeListener != null) {
            // mTouchPosition is the list position found at the down.
            mOnSwipeListener.onSwipeStart(mTouchPosition);
        }
    }

    /**
     * Lets the ListView forget the gesture (no click, no scroll, no pressed row).
     */
    private void cancelListTouch(MotionEvent ev) {
        // A copy is sent because ev still belongs to the caller. The copy keeps ev's coordinates
        // and time, and recycle returns it to the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private int dp2px(int dp) {
        // The result is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Told when an entry of an open row menu is tapped. position is the row's adapter position,
     * index the entry's index in the menu. Return true to keep the menu open.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Told when a horizontal row swipe starts and ends (list positions).
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
