/*
 * Holds the entries and the adapter view type for one swipeable row. A creator reads the view type
 * and adds entries, and the menu view reads them back.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries revealed behind one list row, filled by a {@link SwipeMenuCreator}. One menu is
 * made per row view; its view type is the adapter view type of that row.
 */
public class SwipeMenu {
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy, so callers can change the menu's entries through it.
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
