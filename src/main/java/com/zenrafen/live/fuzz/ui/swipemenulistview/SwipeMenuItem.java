/*
 * Holds one swipe menu entry's title, background, title colour, title size and width. The resource
 * overloads resolve through the context given at construction, so that context must be able to
 * read those resources.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One entry of a {@link SwipeMenu}: a title on a background, with a fixed width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    private Drawable background;
    /**
     * White unless it is set.
     */
    private int titleColor = Color.WHITE;
    private int titleSize;
    /**
     * Width in pixels, 0 until set; setWidth stores the value unchanged.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Resolves the string once, here; it is not looked up again later.
        setTitle(mContext.getString(resId));
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * @param resId a drawable or colour resource
     */
    public void setBackground(int resId) {
        // The drawable is loaded once, here. An id with no matching resource throws
        // Resources.NotFoundException.
        this.background = ContextCompat.getDrawable(mContext, resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Title size in sp; 0 keeps the default size.
     */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
