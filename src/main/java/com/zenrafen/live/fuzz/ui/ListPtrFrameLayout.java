/*
 * Pull-to-refresh frame around a list, with the classic header added in the constructor. Used as
 * the list's scroll listener, it gates pulling on whether the list is at its top, pauses tagged
 * Picasso requests during scrolls, and reports the bottom. The loadingMore flag makes the bottom
 * report fire once until the owner calls loadMoreComplete() after its load.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame (with the classic header) around a ListView/GridView. Set as the list's
 * scroll listener it also: pauses the Picasso requests tagged with the picasso tag while the list
 * moves, enables pulling only while the list is at its top (unless scroll listening is off), and
 * reports reaching the bottom once until loadMoreComplete().
 */
public class ListPtrFrameLayout extends PtrFrameLayout implements AbsListView.OnScrollListener {
    private OnScrollBottomListener bottomListener;
    private Object picassoTag;
    /**
     * While true, every scroll sets this frame's enabled state to whether the list sits at its
     * top.
     */
    private boolean scrollListen = true;
    /**
     * Set when onBottom was reported; cleared by loadMoreComplete so the next bottom counts.
     */
    private boolean loadingMore;

    public ListPtrFrameLayout(Context context) {
        this(context, null);
    }

    public ListPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * The header's scroll steps itself with post(this) until its Scroller ends; each step runs on
     * the next animation frame, so the scroller's time moves on between steps.
     */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        // The action is always queued, so this override always reports success.
        return true;
    }

    public void setBottomListener(OnScrollBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * The Picasso tag of the list's image requests, paused while the list scrolls.
     */
    public void setPicassoTag(Object picassoTag) {
        this.picassoTag = picassoTag;
    }

    /**
     * With false, scrolling no longer switches pulling on and off (the caller controls
     * setEnabled itself).
     */
    public void setScrolllisten(boolean scrollListen) {
        this.scrollListen = scrollListen;
    }

    /**
     * Ends a load-more started by onBottom, so the next time the bottom is reached it is
     * reported again.
     */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean idle = scrollState == SCROLL_STATE_IDLE;
        if (picassoTag != null) {
            if (idle) {
                // Images for the tag are fetched only while the list is idle, and any scroll state
                // other than idle pauses them.
                Picasso.with(getContext()).resumeTag(picassoTag);
            } else {
                Picasso.with(getContext()).pauseTag(picassoTag);
            }
        }
        if (idle && bottomListener != null && !loadingMore) {
            int count = view.getCount();
            // The bottom is checked only when the list stops, and an empty list never reports it.
            if (count > 0 && view.getLastVisiblePosition() >= count - 1) {
                // The flag is raised before the call, so a listener that finishes at once and
                // calls loadMoreComplete() inside onBottom can be reported again.
                loadingMore = true;
                bottomListener.onBottom();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrollListen) {
            return;
        }
        boolean atTop = true;
        // An empty list counts as at its top, so pulling stays possible with no rows.
        if (view.getChildCount() > 0) {
            View first = view.getChildAt(0);
            // The first row must be position 0 and not scrolled above the top padding; any offset
            // upward disables pulling.
            atTop = firstVisibleItem == 0 && first.getTop() >= view.getPaddingTop();
        }
        setEnabled(atTop);
    }

    /**
     * Told when the list has been scrolled to its last row.
     */
    public interface OnScrollBottomListener {
        void onBottom();
    }
}
