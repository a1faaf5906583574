/*
 * Wraps a ListAdapter for swipe menus. getView asks the wrapped adapter for the row view and
 * places it in a SwipeMenuLayout; the first time a layout is made, it builds that row's menu for
 * its view type through the list's creator. Menu item clicks come back through onItemClick and are
 * handed to the list. Counts, ids, enabled state, view types and observers all go straight to the
 * wrapped adapter, so list behaviour apart from the row views is unchanged.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that every row view sits in a {@link SwipeMenuLayout} with the
 * menu the creator builds for its view type. Everything else is passed to the wrapped adapter.
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
    private final ListAdapter mAdapter;
    private final Context mContext;
    private final SwipeMenuListView mListView;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mContext = context;
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled row keeps the menu it was built with; only its content is rebound.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // Closes the row at once, so a row reused for another position does not show the
            // previous row's open menu.
            layout.closeMenu();
            // The old content view is passed as the convert view so the wrapped adapter can reuse
            // it. setContentView swaps views only when a different view comes back.
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            layout.setContentView(content);
        } else {
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            // The menu is built once per layout. A ListView only hands back a view for a position
            // of the same view type, so the reused menu still fits.
            menu.setViewType(getItemViewType(position));
            SwipeMenuCreator creator = mListView.getMenuCreator();
            // With no creator set, the menu stays empty.
            if (creator != null) {
                creator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(content, menuView);
        }
        // Position, direction and swipe enablement are set on every call, for both new and reused
        // rows.
        layout.setPosition(position);
        layout.setSwipeDirection(mListView.getSwipeDirection());
        // Only a BaseSwipListAdapter can switch swiping per position. With other adapters the
        // layout keeps its current setting, which is true for a new layout.
        if (mAdapter instanceof BaseSwipListAdapter) {
            layout.setSwipEnable(((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
        }
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Forwards the click to the list along with the menu view, the menu and the entry index.
        mListView.onMenuItemClick(view, menu, index);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the wrapped adapter, so its data change notifications reach the list
        // directly.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
