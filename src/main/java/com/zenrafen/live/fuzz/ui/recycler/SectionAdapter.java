/*
 * Turns a flat data list into RecyclerView rows and inserts a header row wherever the section
 * title changes between neighbouring items. rows() builds and caches a mixed list of title Strings
 * and Integer data indices, and getItemViewType, onBindViewHolder and getItemCount all read that
 * list. An observer registered in the constructor clears the cache on every notify call, so the
 * next read rebuilds it. Header rows inflate the section support's header layout; item rows
 * inflate mLayoutId and are filled by the subclass in convert.
 */
package com.zenrafen.live.fuzz.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenrafen.live.fuzz.ui.recycler.ex.SectionSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that puts a section header row before each run of items sharing a title
 * (mSectionSupport.getTitle). Without section support it shows the items only. Subclasses fill
 * item rows in convert; headers get their title in sectionTitleTextViewId.
 */
public abstract class SectionAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected SectionSupport<T> mSectionSupport;

    /**
     * Row list built lazily from mDatas: a String is a section title, an Integer an index into
     * mDatas. Dropped on every data change.
     */
    private List<Object> rows;

    /**
     * A null datas becomes an empty list, so rows() can always iterate. The caller's list is
     * stored as given, so edits to it only show after a notify call clears the cached rows.
     */
    public SectionAdapter(Context context, int layoutId, List<T> datas, SectionSupport<T> sectionSupport) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        this.mSectionSupport = sectionSupport;
        // The adapter observes its own notifications and clears rows for every kind of change. An
        // insert or a removal can add or drop headers anywhere after the change, so no partial
        // update is attempted.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows = null;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                rows = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                rows = null;
            }
        });
    }

    private List<Object> rows() {
        if (rows == null) {
            List<Object> list = new ArrayList<Object>();
            String last = null;
            for (int i = 0; i < mDatas.size(); i++) {
                if (mSectionSupport != null) {
                    String title = mSectionSupport.getTitle(mDatas.get(i));
                    // A header goes before the first item and wherever the title differs from the
                    // previous item's; two null titles count as equal. Example: titles A, A, B
                    // give the rows "A", 0, 1, "B", 2.
                    if (i == 0 || (title == null ? last != null : !title.equals(last))) {
                        // A null title becomes an empty String, so the row still counts as a
                        // header in getItemViewType.
                        list.add(title == null ? "" : title);
                    }
                    last = title;
                }
                // Without section support only indices are added, so every row is an item and
                // positions match data indices.
                list.add(i);
            }
            rows = list;
        }
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position) instanceof String ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only header rows reach mSectionSupport here, and header rows exist only when it is
        // non-null.
        int layoutId = viewType == TYPE_SECTION ? mSectionSupport.sectionHeaderLayoutId() : mLayoutId;
        return ViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows().get(position);
        if (row instanceof String) {
            holder.setText(mSectionSupport.sectionTitleTextViewId(), (String) row);
        } else {
            // The stored Integer maps the adapter position back to its data index, skipping the
            // header rows before it.
            convert(holder, mDatas.get((Integer) row));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows. Example: three items in two sections give 5.
        return rows().size();
    }

    /**
     * Fills one item row.
     */
    public abstract void convert(ViewHolder holder, T t);
}
