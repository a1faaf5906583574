/*
 * Fills message-list rows from stored MessageGreen records: avatar, nickname, message text and a
 * formatted timestamp. The unread badge is hidden on every bind. Tapping the avatar opens that
 * user's profile dialog with type 0 through the CommonView passed in.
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
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.Date;

/**
 * 消息列表
 */
public class PrivateCallAdapter extends CommonAdapter<MessageGreen> {

    public final Object picassoTag = new Object();
    /**
     * View ids kept as constants and passed to helper.setText when binding.
     */
    private static final int head = R.id.civHead;
    private static final int nickname = R.id.tvName;
    private static final int content = R.id.tvContent;
    private static final int date = R.id.tvDate;
    int selfread = 0;
    CommonView view;

    public PrivateCallAdapter(Context context, CommonView view) {
        super(context, null, R.layout.item_message_list);
        this.view = view;
    }

    @Override
    public void convert(ViewHolder helper, final MessageGreen item) {
        if (item != null) {
            final CircleImageView civHead = helper.getView(R.id.civHead);
            TextView tvbadage = helper.getView(R.id.tvbadage);
            int defaultHead = ParamUtil.getDefaultImg();
            // A remote avatar is resized to 80×80 and center-cropped, using the default head image
            // as placeholder and error image. The centerCrop call needs that resize. Without a
            // URL, the default image is loaded directly.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                Picasso.with(mCtx).load(item.getAvatar()).tag(picassoTag).
                        resize(80, 80).centerCrop().placeholder(defaultHead).error(defaultHead).into(civHead);
            } else {
                Picasso.with(mCtx)
                        .load(defaultHead)
                        .into(civHead);
            }
            // The badge is hidden for every row, whatever the message's read state.
            tvbadage.setVisibility(View.GONE);
            helper.setText(nickname, item.getNickname());
            helper.setText(content, item.getMessage());
            // getDate() is used as epoch milliseconds for java.util.Date before DateUtils formats
            // it.
            helper.setText(date, DateUtils.getTimestampString(new Date(item.getDate())));
            civHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the chat adapter, this adapter does not check whether the tapped user
                    // is the local user.
                    view.showUserDialog(item.getUsername(), 0);
                }
            });
        }
    }
}
