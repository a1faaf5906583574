/*
 * Builds one horizontal strip of TextViews from a SwipeMenu, one per menu item, and handles their
 * clicks itself. Each view's id is its item index, which onClick passes on together with the menu
 * and this view. The owner must call setLayout and setPosition and set the listener before any tap
 * is reported.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of menu entries laid out behind a list row; a tap on an open entry is reported with
 * the row's adapter position and the entry's index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private final SwipeMenu mMenu;
    private SwipeMenuLayout mLayout;
    private OnSwipeItemClickListener mListener;
    /**
     * The adapter position of the row currently shown; getPosition returns it to the menu click
     * handling.
     */
    private int mPosition;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addView(createItemView(items.get(i), i));
        }
    }

    private View createItemView(SwipeMenuItem item, int index) {
        TextView tv = new TextView(getContext());
        // The id doubles as the item index that onClick reports, starting at 0 for the first item.
        tv.setId(index);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setBackground(item.getBackground());
        tv.setTextColor(item.getTitleColor());
        // A size of 0 or less keeps the TextView's default text size.
        if (item.getTitleSize() > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            tv.setText(item.getTitle());
        }
        // The width comes from the item, and the height fills the row.
        tv.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        tv.setOnClickListener(this);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while there is no layout or the layout is not open, so a closed menu
        // reports nothing.
        if (mListener != null && mLayout != null && mLayout.isOpen()) {
            mListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public SwipeMenuLayout getSwipeMenuLayout() {
        return mLayout;
    }

    void setLayout(SwipeMenuLayout layout) {
        mLayout = layout;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Told when an entry of an open menu is tapped.
     */
    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
