/*
 * Builds a gift tile from the ui_gift layout, filling its icon and label from the GiftButton XML
 * attributes when it is inflated. After that, callers change the label with setText or setTitle
 * and show selection with check, which swaps the tile background between a translucent dark grey
 * and transparent. Only setText also stores the label as the view tag, so the chosen value can be
 * read back with getTag.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

public class GiftButton extends LinearLayout {
    private RelativeLayout item;
    private ImageView iv;
    private TextView tv;

    private Drawable drawable;
    private String txt = "";

    /**
     * ARGB values as passed to setBackgroundColor: the checked colour has alpha 0xdd, and the
     * unchecked colour has alpha 0, so it is fully transparent.
     */
    public final static int CheckedColor = 0xdd4b4949;
    public final static int UnCheckedColor = 0x00000000;

    public GiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_gift, this);

        item = (RelativeLayout) findViewById(R.id.item);
        iv = (ImageView) findViewById(R.id.icon);
        tv = (TextView) findViewById(R.id.txt);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftButton);

        // Indices are positions in R.styleable.GiftButton. getString gives null when the attribute
        // is absent.
        drawable = typedArray.getDrawable(0);
        txt = typedArray.getString(1);

        iv.setImageDrawable(drawable);
        tv.setText(txt);

        // The TypedArray goes back to the shared pool here, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public void setText(String num) {
        tv.setText(num);
        // The tag is kept equal to the shown text, unlike setTitle, which leaves the tag
        // untouched.
        setTag(num);
    }

    public void check(boolean flag) {
        if (flag) {
            item.setBackgroundColor(CheckedColor);
        } else {
            item.setBackgroundColor(UnCheckedColor);
        }
    }

    public void setTitle(String title) {
        tv.setText(title);
    }
}
