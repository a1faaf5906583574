/*
 * Lists friends with a checkbox-like selection mark, the number of diamonds each has gifted, and a
 * 60x60 avatar. The selection state lives on each SimpleFriend, so convert, the row click handler,
 * selectAll, selectTop and getSelectUser all read or write the same flags in mData. Every change
 * is followed by notifyDataSetChanged so the marks redraw. The adapter also acts as the list's
 * scroll listener, pausing tagged avatar loads while the list moves.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.SimpleFriend;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import org.greenrobot.eventbus.EventBus;

public class SelectFriendsAdapter extends CommonAdapter<SimpleFriend> implements AbsListView.OnScrollListener {

    final Object picassoTag ;
    String selfName;

    public SelectFriendsAdapter(Context context, String selfname) {
        super(context, null, R.layout.item_select_friends);
        this.picassoTag = new Object();
        this.selfName = selfname;
    }

    @Override
    public void convert(ViewHolder helper, final SimpleFriend item) {
        helper.setText(R.id.tvName, item.getNickname());
        TextView tvSent = helper.getView(R.id.tvSent);
        // params_gifted is used as a format string with getDiamondsSent() as its single argument.
        tvSent.setText(String.format(mCtx.getString(R.string.params_gifted), item.getDiamondsSent()));
        CircleImageView head = helper.getView(R.id.civHead);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, item.getImage(), head);

        if (item.isChecked()) {
            helper.setVisible(R.id.ivSelect, ViewHolder.GONE);
        } else {
            helper.setVisible(R.id.ivSelect, ViewHolder.VISIBLE);
        }
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() flips the friend's flag and returns the new state. A CheckedChange
                // event is posted on EventBus only when the friend becomes unchecked.
                boolean selected = item.toggle();
                if (selected) {
                } else {
                    EventBus.getDefault().post(new EventType.CheckedChange());
                }
                notifyDataSetChanged();
            }
        });
    }

    public void selectAll(boolean check) {
        for (Object o : mData) {
            SimpleFriend fans = (SimpleFriend) o;
            fans.setChecked(check);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks or clears at most the first 50 friends and always clears everyone after them. For
     * example, with 80 friends and check=true, items 0–49 become checked and items 50–79 become
     * unchecked.
     */
    public void selectTop(boolean check) {
        int n = mData.size() > 50 ? 50 : mData.size();
        for (int i = 0; i < n; i++) {
            SimpleFriend fans = getItem(i);
            fans.setChecked(check);
        }
        if(mData.size() > 50){
            for (int i = 50; i < mData.size(); i++) {
                SimpleFriend fans = getItem(i);
                fans.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the usernames of checked friends with commas in list order, such as "a,b,c". It
     * returns an empty string when none are checked.
     */
    public String getSelectUser() {
        StringBuffer ids = new StringBuffer();
        for (Object o : mData) {
            SimpleFriend f = (SimpleFriend) o;
            if (f.isChecked()) {
                if (ids.length()==0) ids.append(f.getUsername());
                else ids.append(","+f.getUsername());
            }
        }
        return ids.toString();
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx).load(path).placeholder(defaultHead).error(defaultHead).tag(picassoTag).resize(60,60).centerCrop().into(iv);
        } else {
            Picasso.with(mCtx).load(defaultHead).into(iv);
        }
    }

    /**
     * Pausing the shared tag holds pending avatar loads while the list flings or is dragged; they
     * resume once it settles to idle. This only takes effect when the adapter is set as the list's
     * OnScrollListener.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(mCtx).resumeTag(picassoTag);
        } else {
            Picasso.with(mCtx).pauseTag(picassoTag);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
