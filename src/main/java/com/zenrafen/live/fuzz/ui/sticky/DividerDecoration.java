/*
 * Reserves space below each RecyclerView child and paints a divider drawable into it. The
 * constructor resolves the drawable and its thickness once. getItemOffsets adds that thickness
 * under every child, and onDraw paints the divider across the padded width at each child's bottom
 * edge.
 */
package com.zenrafen.live.fuzz.ui.sticky;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin line under every row of a vertical RecyclerView, using the theme's list divider (a light
 * grey line when the theme has none).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int height;

    public DividerDecoration(Context context) {
        // Reads android:listDivider from the context's theme. The TypedArray is recycled as soon
        // as the drawable is taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        if (d == null) {
            d = new ColorDrawable(0xFFDDDDDD);
        }
        divider = d;
        // A ColorDrawable reports an intrinsic height of -1, so this floor keeps the line at least
        // 1 px thick.
        height = Math.max(1, d.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the offset, including the last one, so the list also ends with a
        // divider.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the bottom margin and translationY so the line follows its row while items
            // animate.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
