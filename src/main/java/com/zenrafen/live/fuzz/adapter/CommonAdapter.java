/*
 * Turns a list of items into ListView or GridView rows by inflating or reusing one row layout
 * through ViewHolder and letting a subclass fill each row. getView asks ViewHolder for a holder
 * bound to the recycled view, records the row's position in it, then hands the holder and that
 * row's item to convert. When the caller passes a list, mData is that same list, so resetData and
 * removeItem change the caller's list before telling the view to redraw.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base ListView/GridView adapter: one row layout, rows bound through {@link ViewHolder}, data
 * kept in mData. Subclasses only fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mCtx;
    /**
     * The rows: the list given to the constructor (so the caller's later changes to it show
     * after notifyDataSetChanged), or a new list when none was given. Must be mutable.
     */
    protected List<T> mData;
    protected final int mLayoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.mCtx = context;
        this.mLayoutId = layoutId;
        // A null list becomes an empty ArrayList, so getCount and getItem never have to check for
        // null.
        this.mData = data != null ? data : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a row's id changes when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list hands one back; the position is stored before convert
        // runs, so convert sees this row's position in the holder.
        ViewHolder holder = ViewHolder.get(mCtx, convertView, parent, mLayoutId);
        holder.setPosition(position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Fills one row for the given item.
     */
    public abstract void convert(ViewHolder helper, T item);

    /**
     * Replaces all rows with the contents of data (null empties the adapter). data may be mData
     * itself.
     */
    public void resetData(List<T> data) {
        // The copy is taken before clearing: when data is mData itself, clearing first would empty
        // the source and leave the adapter empty.
        List<T> copy = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Removes the row at position; an index out of range is ignored.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
}
