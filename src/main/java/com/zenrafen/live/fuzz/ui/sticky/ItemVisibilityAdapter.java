package com.zenrafen.live.fuzz.ui.sticky;

/**
 * Answers whether the item at a position is currently visible.
 */
public interface ItemVisibilityAdapter {
    /**
     * @param position
     * @return whether or not the view at {@param position} is visible or not
     */
    boolean isPositionVisible(int position);
}
