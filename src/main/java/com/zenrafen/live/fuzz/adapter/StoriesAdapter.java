/*
 * Shows a list of stories, each with the author's avatar, nickname, play count and creation date.
 * Tapping a row opens PlayVideoActivity with the whole StoryBean attached as a serializable extra
 * under the key "story". Avatar loads share one static Picasso tag, which is the same object
 * across every instance of this adapter.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.module.live.activity.PlayVideoActivity;
import com.zenrafen.live.fuzz.presenter.RecordVideoPresenter;
import com.zenrafen.live.fuzz.utils.DateUtils;

public class StoriesAdapter extends CommonAdapter<StoryBean> {

    /**
     * Static, so pausing or resuming this tag affects avatar loads from all StoriesAdapter
     * instances at once.
     */
    public static final Object picassoTag = new Object();
    RecordVideoPresenter presenter;
    public StoriesAdapter(Context context, String selfName) {
        super(context, null, R.layout.item_stories);
        presenter = new RecordVideoPresenter(selfName);
    }

    @Override
    public void convert(ViewHolder helper, final StoryBean item) {
        ImageView head = helper.getView(R.id.civHead);
        if (!TextUtils.isEmpty(item.getImage())) {
            // Avatars are sized to the head_48dp dimension. A missing image falls back to a fixed
            // avatar resource rather than ParamUtil's default.
            Picasso.with(mCtx).load(item.getImage())
                    .resizeDimen(R.dimen.head_48dp, R.dimen.head_48dp).tag(picassoTag).into(head);
        } else {
            Picasso.with(mCtx).load(R.mipmap.cake_icon_avatar_boy).into(head);
        }
        helper.setText(R.id.tvName, item.getNickname());
        // txt_play_times is a format resource filled with the story's play count.
        String playTimers = mCtx.getString(R.string.txt_play_times, item.getPlay_times());
        helper.setText(R.id.tvContent, playTimers);
        helper.setText(R.id.tvDate, DateUtils.parseDateTime(item.getCreate_date()));
        // The listener is reattached on each bind so a recycled row always opens the story it
        // currently shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, PlayVideoActivity.class);
                Bundle params = new Bundle();
                params.putSerializable("story", item);
                intent.putExtras(params);
                mCtx.startActivity(intent);
            }
        });
    }

    public Object getPicassoTag() {
        return picassoTag;
    }
}
