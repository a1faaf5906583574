/*
 * Wraps one inflated list or grid row so an adapter can reuse it. get either inflates a new row
 * and stores the holder in that row's tag, or reads the holder back from a recycled convertView.
 * getView looks up child views by id once and caches them in a SparseArray keyed by id, and every
 * setter goes through it, so repeated binds on a recycled row skip findViewById. Setters return
 * the holder itself so calls can be chained, and the position field is only stored and handed back
 * for the caller.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * listView /GridView通用的ViewHolder封装
 */
public class ViewHolder {
	/**
	 * Child views keyed by view id, filled lazily by getView; a lookup that finds nothing is
	 * stored as null, so it is retried on the next call.
	 */
	private final SparseArray<View> mViews;
    private View mConvertView;
    private int position;
    private Context mCtx;

	/**
	 * Inflates with attachToRoot false so the list attaches the row itself; the holder goes into
	 * the row's tag so get can recover it when the row is recycled.
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mCtx = context;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        mConvertView.setTag(this);
    }
	
	/**
     * 获得一个ViewHolder实例
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                         ViewGroup parent, int layoutId) {
        // A null convertView means there is no recycled row, so a new one is inflated. Otherwise
        // the tag is cast back without a check, so a convertView not built by this class throws
        // ClassCastException, and layoutId and parent are ignored for that row.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 设置View的position
     * @param position 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取View的position
     * @return 位置
     */
    public int getPosition() {
        return this.position;
    }

	/**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Cache first; only a miss walks the row hierarchy. Because the cast is unchecked, a wrong
        // target type fails with ClassCastException at the caller's assignment, not here.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 获取ViewHolder中的View
     * @return
     */
    public View getConvertView() {
        return this.mConvertView;
    }

    /**
     * 控制TextView方法
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, int text) {
        // The int overload treats the value as a string resource id, not a number to print;
        // passing a count such as 5 makes the TextView look up resource id 5.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
    /**
     * 控制TextView方法
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, SpannableString text){
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置字体颜色
     * @param viewId
     * @param textColor
     * @return
     */
    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    /**
     * 设置TextView左右上下drawable
     * @param viewId
     * @param drawable
     * @param position
     * @return
     */
    public ViewHolder setTextViewDrawable(int viewId, Drawable drawable, int position) {
        // position 0, 1, 2 and 3 select left, top, right and bottom, and the other three slots are
        // cleared to null; any other value leaves the TextView unchanged. setCompoundDrawables
        // uses the drawable's own bounds, so they must be set beforehand or nothing is drawn.
        TextView tv = getView(viewId);
        switch (position) {
            case 0:
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                tv.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 控制ImageView方法
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 控制ImageView方法
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView iv = getView(viewId);
        // A null bitmap clears the image through setImageDrawable(null) instead of passing null
        // on.
        if (bm == null){
            iv.setImageDrawable(null);
        }else {
            iv.setImageBitmap(bm);
        }
        return this;
    }

    /**
     * 控制View方法
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setBackground(int viewId, int resId) {
        View iv = getView(viewId);
        iv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置View可见性
     * @param viewId
     * @param visibility
     * @return
     */
    public ViewHolder setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        // Uses this class's codes below, not View's constants: View.VISIBLE is also 0, but
        // View.GONE is 8 and falls into default, so passing it changes nothing.
        switch (visibility) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
            case 2:
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Codes accepted by setVisible; only VISIBLE matches the android.view.View value.
     */
    public static final int VISIBLE  = 0;
    public static final int GONE     = 1;
    public static final int INVISIBLE= 2;


    /**
     * 设置ProgressBar进度
     * @param viewId
     * @param progress
     * @return
     */
    public ViewHolder setProgress(int viewId, double progress) {
        ProgressBar pb = getView(viewId);
        // progress is a fraction of the bar's max and the product is truncated: with max 100 and
        // progress 0.456 the bar is set to 45, and 1.0 fills it.
        int pro = (int) (pb.getMax() * progress);
        pb.setProgress(pro);
        return this;
    }

    /**
     * 设置CheckBox选中状态
     * @param viewId
     * @param isChecked
     * @return
     */
    public ViewHolder setChecked(int viewId, boolean isChecked){
        CheckBox view = getView(viewId);
        view.setChecked(isChecked);
        return this;
    }
}
