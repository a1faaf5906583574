/*
 * Adapter for the chat history list that binds each FollowUserBean to a nickname, country,
 * formatted date, avatar and flag. Both clicks go to ChatHistoryView.showUserDialog with the
 * username: the chat button passes 1 and the rest of the row passes 0.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.DateUtils;
import com.zenrafen.live.fuzz.utils.Utils;

import java.util.List;

/**
 * 聊天记录列表
 */
public class ChatHistoryAdapter extends CommonAdapter {

    final Object picassoTag = new Object();
    /**
     * Receives the click callbacks; rows never open screens themselves.
     */
    ChatHistoryView view;

    public ChatHistoryAdapter(Context context, List data, ChatHistoryView view) {
        super(context, data, R.layout.item_chat_history);
        this.view = view;
    }

    @Override
    public void convert(ViewHolder helper, Object object) {

        final FollowUserBean bean = (FollowUserBean) object;
        helper.setVisible(R.id.tvDate, 0);

        helper.setText(R.id.tvName, bean.getNickname());
        helper.setText(R.id.tvCountry, bean.getCountry());
        helper.setText(R.id.tvDate, DateUtils.parseDateTime(bean.getDate()));

        // 加载头像
        CircleImageView head = (CircleImageView) helper.getView(R.id.civHead);
        int defaultHead = bean.getDefaultHead();
        loadImage(defaultHead, bean.getImage(), head);


        // 国旗
        String code = bean.getCountrycode();
        ImageView country = (ImageView) helper.getView(R.id.ivCountry);
        country.setImageDrawable(Utils.loadCountryImageFromAsserts(mCtx, code));

        // The listeners are set again on every bind, replacing the ones a recycled row held for
        // its previous user.
        helper.getView(R.id.tvChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showUserDialog(bean.getUsername(), 1);
            }
        });
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showUserDialog(bean.getUsername(), 0);
            }
        });
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    /**
     * URL avatars are scaled to 120x120 and center-cropped to fill the circle without distortion,
     * and are tagged for pausing; an empty or null path shows the default resource untagged.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx).load(path).tag(picassoTag).resize(120, 120).centerCrop().placeholder(defaultHead)
                    .error(defaultHead).into(iv);
        } else {
            Picasso.with(mCtx).load(defaultHead).into(iv);
        }
    }

}
