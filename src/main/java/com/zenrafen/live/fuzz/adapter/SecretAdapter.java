/*
 * Binds MessageGreen rows into the same item_message_list layout used for conversations, but
 * without unread counts. The unread badge is always hidden. The preview is always the raw message
 * text, with no per-type labels. The avatar and timestamp are handled as in the conversation list.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.DateUtils;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.util.Date;

public class SecretAdapter extends CommonAdapter<MessageGreen> {
    public final Object picassoTag = new Object();
    int selfread = 0;
    private static final int head = R.id.civHead;
    private static final int date = R.id.tvDate;
    private static final int nickname = R.id.tvName;
    private static final int content = R.id.tvContent;

    public SecretAdapter(Context context) {
        super(context, null, R.layout.item_message_list);
    }

    @Override
    public void convert(ViewHolder helper, MessageGreen item) {
        if(item != null){
            CircleImageView civHead = ((CircleImageView) helper.getView(head));
            TextView tvbadage = helper.getView(R.id.tvbadage);
            int defaultHead = ParamUtil.getDefaultImg();
            if (!TextUtils.isEmpty(item.getAvatar())) {
                // Avatars with a URL are resized to 150x150 and tagged so they can be paused
                // together; without a URL the default image loads untagged.
                Picasso.with(mCtx).load(item.getAvatar()).tag(picassoTag).resize(150, 150).centerCrop().placeholder(defaultHead).error(defaultHead).into(civHead);
            } else {
                Picasso.with(mCtx).load(defaultHead).into(civHead);
            }
            // The badge view exists in the shared layout, so it is hidden explicitly on every
            // bind.
            tvbadage.setVisibility(View.GONE);
            helper.setText(nickname, item.getNickname());
            helper.setText(content,item.getMessage());
            helper.setText(date, DateUtils.getTimestampString(new Date(item.getDate())));
        }
    }
}
