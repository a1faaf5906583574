/*
 * Shows a grid or list of the user's own stories with a thumbnail, an optional duration and a
 * check mark. It supports multi-selection for bulk operations. The check flags live on each
 * StoryBean. getCheckedList collects the checked ones, and getCheckedSids turns them into a
 * comma-joined id string and also removes them from the adapter.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.utils.UrlUtil;
import com.zenrafen.live.fuzz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoryListAdapter extends CommonAdapter<StoryBean> {
    public static final Object picassoTag = new Object();
    int defaultImg = R.mipmap.icon_default_live;
    /**
     * Reused buffer: getCheckedList clears and refills this same instance each call, so a list
     * returned earlier changes when it is called again.
     */
    private List<StoryBean> checkedlist = new ArrayList<StoryBean>();

    public StoryListAdapter(Context context) {
        super(context, null, R.layout.item_storylist);
    }

    @Override
    public void convert(ViewHolder helper, StoryBean item) {
        ImageView ivVideoImg = helper.getView(R.id.ivVideoImg);
        ImageView ivChecked = helper.getView(R.id.ivChecked);
        TextView tvTime = helper.getView(R.id.tvTime);

        // The thumbnail URL is derived from the story id, with no field on the bean. For example,
        // id "42" loads UrlUtil.AWSS3 + "42.jpg".
        String imageUrl = UrlUtil.AWSS3 + item.getStory_id() + ".jpg";
        Picasso.with(mCtx)
                .load(imageUrl)
                .tag(picassoTag)
                .placeholder(defaultImg)
                .error(defaultImg)
                .into(ivVideoImg);
        if (item.isChecked()) {
            ivChecked.setVisibility(View.VISIBLE);
        } else {
            ivChecked.setVisibility(View.GONE);
        }

        // getTime() is in seconds; zero hides the label, and other values are converted to
        // milliseconds, for example 65 becomes 65000, before formatting.
        if (item.getTime() == 0) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(Utils.videoDurationFormat(item.getTime() * 1000));
        }
    }

    public void allNoChecked() {
        for (StoryBean storyBean : mData) {
            if (storyBean.isChecked()) {
                storyBean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<StoryBean> getCheckedList() {
        checkedlist.clear();
        for (StoryBean storyBean : mData) {
            if (storyBean.isChecked()) {
                checkedlist.add(storyBean);
            }
        }
        return checkedlist;
    }

    /**
     * This has a side effect: besides returning ids like "a,b", it removes those stories from
     * mData and refreshes. Call it only when the removal is wanted, and only once per selection.
     */
    public String getCheckedSids() {
       List<StoryBean> checkedlist = getCheckedList();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < checkedlist.size(); i++) {
            String sid=checkedlist.get(i).getStory_id();
            if (i == checkedlist.size() - 1) {
                stringBuilder.append(sid);
            } else {
                stringBuilder.append(sid).append(",");
            }
        }
        removeCheckedData(checkedlist);
        return stringBuilder.toString();
    }

    /**
     * removeAll matches by equals(), so items in list that are not in mData are ignored.
     */
    public void removeCheckedData(List<StoryBean> list){
        mData.removeAll(list);
        notifyDataSetChanged();
 }
}
