/*
 * Draws section headers over a linear RecyclerView without adding them as adapter rows.
 * getItemOffsets opens a gap the size of the header before each item where hasNewHeader is true.
 * onDrawOver draws each group-starting header into its gap, and it draws the first visible child's
 * header pinned at the list's padded start, moved back by pushedBack as the next group's header
 * approaches. Both passes get measured header views from HeaderViewCache, keyed by header id.
 * Orientation is read through LinearOrientationProvider, which requires a LinearLayoutManager. A
 * negative header id means the item has no header.
 */
package com.zenrafen.live.fuzz.ui.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenrafen.live.fuzz.ui.sticky.caching.HeaderProvider;
import com.zenrafen.live.fuzz.ui.sticky.util.OrientationProvider;

/**
 * Sticky section headers for a RecyclerView with a LinearLayoutManager. Space for a header is
 * left before the first item of each header id; the header of the first visible item stays pinned
 * at the start of the list until the next header pushes it out. Header views are built once per
 * header id and cached until invalidateHeaders().
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final OrientationProvider mOrientationProvider;
    private final HeaderProvider mHeaderProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        mOrientationProvider = new LinearOrientationProvider();
        // The cache and the decoration share one orientation provider, so measuring and drawing
        // always agree on the axis.
        mHeaderProvider = new HeaderViewCache(adapter, mOrientationProvider);
    }

    /**
     * Drops the cached header views; call when the adapter's data changed.
     */
    public void invalidateHeaders() {
        // A cached view keeps the data it was bound with. Without this call, a changed title for
        // an existing id keeps showing the old text.
        mHeaderProvider.invalidate();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Children no longer bound to an adapter position, and items that continue a group, get no
        // extra space.
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(position)) {
            return;
        }
        // The gap is the header's measured size: its height in a vertical list, its width in a
        // horizontal one.
        View header = mHeaderProvider.getHeader(parent, position);
        if (isVertical(parent)) {
            outRect.top = header.getHeight();
        } else {
            outRect.left = header.getWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        // Nothing is drawn when no rows are attached or the adapter is empty.
        if (childCount == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Items with a negative header id draw no header, even when they are the first child.
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            // Child 0 is the first laid-out child. Its header is drawn pinned even when that item
            // is in the middle of a group.
            boolean sticky = i == 0;
            // Other children draw a header only when they start a group, into the gap
            // getItemOffsets left before them.
            if (!sticky && !hasNewHeader(position)) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int offset;
            if (vertical) {
                // The header sits just before the child and follows its translation, so it moves
                // with item animations.
                offset = child.getTop() + Math.round(child.getTranslationY()) - header.getHeight();
            } else {
                offset = child.getLeft() + Math.round(child.getTranslationX()) - header.getWidth();
            }
            if (sticky) {
                // For the pinned header, a gap scrolled past the padding is held at the padded
                // start. Example: top padding 0, child top 10 and header height 40 give an offset
                // of -30, which is clamped to 0.
                offset = Math.max(vertical ? parent.getPaddingTop() : parent.getPaddingLeft(), offset);
                // The pinned offset may then move back so the header does not overlap the next
                // group's header.
                offset = pushedBack(parent, i, position, header, offset, vertical);
            }
            canvas.save();
            if (vertical) {
                // Headers are drawn from the parent's left padding in a vertical list and from its
                // top padding in a horizontal one.
                canvas.translate(parent.getPaddingLeft(), offset);
            } else {
                canvas.translate(offset, parent.getPaddingTop());
            }
            // The cached header was laid out at the origin, so the canvas translation alone sets
            // its position.
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Moves the pinned header back so it never overlaps the next header on screen.
     */
    private int pushedBack(RecyclerView parent, int index, int position, View header, int offset, boolean vertical) {
        // Scans the children after the pinned one for the next group start on screen.
        long headerId = mAdapter.getHeaderId(position);
        for (int j = index + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int nextPosition = parent.getChildAdapterPosition(next);
            // Skips detached children and items that continue a group.
            if (nextPosition == RecyclerView.NO_POSITION || !hasNewHeader(nextPosition)) {
                continue;
            }
            // A group start with the same id as the pinned header does not push it, and the offset
            // is kept.
            if (mAdapter.getHeaderId(nextPosition) == headerId) {
                return offset;
            }
            // The next group's header, from the cache or newly built, tells where that header's
            // leading edge will be drawn.
            View nextHeader = mHeaderProvider.getHeader(parent, nextPosition);
            int nextStart;
            int size;
            if (vertical) {
                nextStart = next.getTop() + Math.round(next.getTranslationY()) - nextHeader.getHeight();
                size = header.getHeight();
            } else {
                nextStart = next.getLeft() + Math.round(next.getTranslationX()) - nextHeader.getWidth();
                size = header.getWidth();
            }
            // The pinned header ends no later than where the next header begins. Example: offset
            // 0, header height 40 and a next header starting at 25 give -15, so the pinned header
            // slides up by 15 px.
            return Math.min(offset, nextStart - size);
        }
        // No later group start is on screen, so the pinned offset stands.
        return offset;
    }

    /**
     * True when position starts a new header id (the first item, or a different id than the
     * item before). Negative ids mean "no header".
     */
    private boolean hasNewHeader(int position) {
        // Positions outside the adapter never start a group.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return false;
        }
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // Example: ids 5, 5, 7 make positions 0 and 2 group starts. A run that follows negative
        // ids also counts as new, because -1 differs from its id.
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    private boolean isVertical(RecyclerView parent) {
        return mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;
    }

    /**
     * Orientation of the RecyclerView's LinearLayoutManager.
     */
    private static class LinearOrientationProvider implements OrientationProvider {
        @Override
        public int getOrientation(RecyclerView recyclerView) {
            return layoutManager(recyclerView).getOrientation();
        }

        @Override
        public boolean isReverseLayout(RecyclerView recyclerView) {
            return layoutManager(recyclerView).getReverseLayout();
        }

        private static LinearLayoutManager layoutManager(RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Any other LayoutManager, or none, throws IllegalStateException the first time
            // orientation is read.
            if (!(manager instanceof LinearLayoutManager)) {
                throw new IllegalStateException("StickyRecyclerHeadersDecoration needs a LinearLayoutManager");
            }
            return (LinearLayoutManager) manager;
        }
    }

    /**
     * Builds, binds and lays out one header view per header id, and keeps it until invalidated.
     */
    private static class HeaderViewCache implements HeaderProvider {
        private final StickyRecyclerHeadersAdapter mAdapter;
        private final OrientationProvider mOrientationProvider;
        /**
         * Header views are keyed by header id. Two separate groups with the same id share one
         * view, bound to the position of whichever group asked first.
         */
        private final LongSparseArray<View> mHeaderViews = new LongSparseArray<View>();

        HeaderViewCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
            mAdapter = adapter;
            mOrientationProvider = orientationProvider;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getHeader(RecyclerView parent, int position) {
            long headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                // Each cache miss creates a new holder and binds it to the position that asked for
                // this id.
                RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
                mAdapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                // Headers without layout params get WRAP_CONTENT in both directions, so
                // getChildMeasureSpec has values to read.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int widthSpec;
                int heightSpec;
                // Across the scroll axis the header is measured against the parent's exact size;
                // along the scroll axis it is unbounded and takes its natural size.
                if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
                }
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                // The parent's padding is subtracted from the available size. Example: a
                // MATCH_PARENT header in a list 1080 px wide with 16 px padding on each side gets
                // exactly 1048 px.
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), lp.height);
                header.measure(childWidth, childHeight);
                // The header is laid out at the origin; onDrawOver places it by translating the
                // canvas instead.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                // Before the list has a size the header cannot be measured for good: keep it uncached.
                if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                    mHeaderViews.put(headerId, header);
                }
            }
            return header;
        }

        @Override
        public void invalidate() {
            // Only the references are dropped. The next getHeader for each id creates and binds a
            // fresh holder.
            mHeaderViews.clear();
        }
    }
}
