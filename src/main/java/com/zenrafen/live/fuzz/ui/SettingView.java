/*
 * Builds a settings row from the settingview layout, with a leading logo, a title and a trailing
 * image. The trailing image's width and height are forced from attributes. Every value is applied
 * once while the view is inflated from XML. Afterwards callers reach the three child views through
 * the getters to change them directly.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

public class SettingView extends LinearLayout {

    ImageView ivLast;
    ImageView ivLogo;
    int lastwidth, lastheight;
    String title;
    TextView tvTitle;
    Drawable lastdrawable,logodrawable;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Both constructors take an AttributeSet and share this setup. There is no single-argument
     * constructor, so the view is meant to be inflated from XML.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.settingview, this);
        ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        ivLast = (ImageView) view.findViewById(R.id.ivLast);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingView);
        // Indices are positions in R.styleable.SettingView. A missing drawable gives null, which
        // leaves that image empty.
        logodrawable = typedArray.getDrawable(3);
        lastdrawable = typedArray.getDrawable(0);
        title = typedArray.getString(4);
        // A missing width or height defaults to 0, which gives the trailing image no size, so it
        // is not visible.
        lastwidth = typedArray.getDimensionPixelOffset(2, 0);
        lastheight = typedArray.getDimensionPixelOffset(1, 0);
        ivLogo.setImageDrawable(logodrawable);
        ivLast.setImageDrawable(lastdrawable);
        tvTitle.setText(title);
        // The inflated child already has layout params from its parent, and they are changed and
        // set back so the new size takes effect.
        ViewGroup.LayoutParams lp = ivLast.getLayoutParams();
        lp.width = lastwidth;
        lp.height = lastheight;
        ivLast.setLayoutParams(lp);
        typedArray.recycle();
    }

    /**
     * Returns the child view itself, so callers can change images or text after inflation.
     */
    public ImageView getLogoImageView() {
        return ivLogo;
    }

    public TextView getTitleTextView() {
        return tvTitle;
    }

    public ImageView getLastImageView() {
        return ivLast;
    }

}
