/*
 * Feeds a list of year strings to a list view, building each row in code as a centred TextView
 * with fixed padding, size and colour, and reusing recycled rows.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Year list of the birthday dialog: one centred text row per year.
 */
public class BirthdayAdapter extends BaseAdapter {
    private final List<String> years;
    private final Context context;

    public BirthdayAdapter(List<String> years, Context context) {
        this.years = years;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return years == null ? 0 : years.size();
    }

    @Override
    public String getItem(int position) {
        return years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this adapter's own views, so the cast holds and only the text is
        // reset.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // No row layout exists for this list, so the row is a plain TextView.
            tv = new TextView(context);
            // Converts 12 dp to pixels for this screen; at density 2.0, for example, it gives 24
            // px, and the int cast drops any fraction.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setTextColor(Color.BLACK);
            // List rows take AbsListView.LayoutParams; the full width keeps the centred text in
            // the middle of the row.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tv.setText(getItem(position));
        return tv;
    }
}
