package com.zenrafen.live.fuzz.ui.sticky.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Provides header views for sticky headers.
 */
public interface HeaderProvider {
    /**
     * Get the header for the view at {@param position}.
     *
     * Warning: It is up to the caller of this method to recycle the view.
     *
     * @param parent
     * @param position
     * @return a fully binded and laid out view
     */
    View getHeader(RecyclerView parent, int position);

    /**
     * Call to invalidate internal caches.
     */
    void invalidate();
}
