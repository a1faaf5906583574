/*
 * Binds conversation rows, each a MessageGreen, for the list of chats. Each row shows an avatar,
 * an unread badge, the nickname, a one-line preview and a timestamp. The unread count is looked up
 * in GreenDaoUtil for each bound row, keyed by the item's self name and username. The preview text
 * depends on the message type.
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
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import java.util.Date;

public class SayHiListAdapter extends CommonAdapter<MessageGreen> {
    /**
     * Tags every avatar request with one object, so callers can pause, resume or cancel all of
     * this adapter's loads together.
     */
    public final Object picassoTag = new Object();
    /**
     * Scratch holder for the last unread count; convert overwrites it and resets it to 0 after
     * showing a badge.
     */
    int selfread = 0;
    private static final int head = R.id.civHead;
    private static final int date = R.id.tvDate;
    private static final int nickname = R.id.tvName;
    private static final int content = R.id.tvContent;

    public SayHiListAdapter(Context context) {
        super(context, null, R.layout.item_message_list);
    }

    @Override
    public void convert(ViewHolder helper, MessageGreen item) {
        if(item != null){
            CircleImageView civHead = ((CircleImageView) helper.getView(head));
            TextView tvbadage = helper.getView(R.id.tvbadage);
            int defaultHead = ParamUtil.getDefaultImg();
            if (!TextUtils.isEmpty(item.getAvatar())) {
                // Remote avatars are scaled to 150x150 and centre-cropped; the default image is
                // shown while loading and on failure. An empty URL loads the default image
                // directly.
                Picasso.with(mCtx).load(item.getAvatar()).tag(picassoTag).resize(150, 150).centerCrop().placeholder(defaultHead).error(defaultHead).into(civHead);
            } else {
                Picasso.with(mCtx).load(defaultHead).into(civHead);
            }
            // The count is the size of the unread-message list for this pair of names, queried
            // again every time the row is bound. For example, three unread rows give a badge
            // reading "3".
            selfread = GreenDaoUtil.queryUserNoReadNumber(item.getSelfname(),item.getUsername()).size();
            if (selfread!=0){
                tvbadage.setVisibility(View.VISIBLE);
                tvbadage.setText(""+selfread);
                selfread=0;
            }else {
                tvbadage.setVisibility(View.GONE);
            }
            helper.setText(nickname, item.getNickname());
            // Only plain text shows its real body. Images, gifts, gift receipts, videos and video
            // tips show a fixed localized label. Any other type code shows the "unknow" string.
            if(item.getType()==RongJsonUtil.iimagetype||item.getType()==RongJsonUtil.iimageurltype){
                helper.setText(content,mCtx.getResources().getString(R.string.picture));
            }else if(item.getType()==RongJsonUtil.igifttype){
                helper.setText(content,mCtx.getResources().getString(R.string.gift));
            }else if(item.getType()==RongJsonUtil.igiftreceipttype){
                helper.setText(content,mCtx.getResources().getString(R.string.receivedgift));
            }else if(item.getType()==RongJsonUtil.ivideoFreetype||item.getType()==RongJsonUtil.ivideoChargetype){
                helper.setText(content,mCtx.getResources().getString(R.string.msgvideo));
            }else if(item.getType()==RongJsonUtil.itexttype) {
                helper.setText(content,item.getMessage());
            }else if(item.getType()==RongJsonUtil.ivideoTiptype) {
                helper.setText(content,mCtx.getResources().getString(R.string.receivedDiamonds));
            }else{
                helper.setText(content,mCtx.getResources().getString(R.string.unknow));
            }
            helper.setTextColor(content, mCtx.getResources().getColor(R.color.cMsgContent));
            // getDate() is treated as epoch milliseconds and passed to DateUtils for display.
            helper.setText(date, DateUtils.getTimestampString(new Date(item.getDate())));
        }
    }
}
