package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.DateUtils;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import java.util.Date;
import java.util.Map;

/**
 * 消息列表
 */
public class MessageListAdapter extends CommonAdapter<Map<String, Object>> {

    int lastposition;
    public final Object picassoTag = new Object();
    private static final int head = R.id.civHead;
    private static final int nickname = R.id.tvName;
    private static final int content = R.id.tvContent;
    private static final int date = R.id.tvDate;
    int selfread = 0;
    int sayHiNumber = 0;

    //自己的用户名，用来查询
    String selfname;

    public MessageListAdapter(Context context, String selfname) {
        super(context, null, R.layout.item_message_list);
        this.selfname = selfname;
    }

    @Override
    public void convert(ViewHolder helper, Map<String, Object> map) {
        final CircleImageView civHead = helper.getView(R.id.civHead);
        TextView tvbadage = helper.getView(R.id.tvbadage);
        civHead.setBeCirle(true);
        helper.setVisible(content, View.VISIBLE);
        //遍历这个Map
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            MessageGreen item = null;
            if (entry.getKey().equals("main_mess")) {
                //主消息
                item = (MessageGreen) entry.getValue();
                if (item != null) {
                    int defaultHead = ParamUtil.getDefaultImg();
                    if (!TextUtils.isEmpty(item.getAvatar())) {
                        Picasso.with(mCtx).load(item.getAvatar()).tag(picassoTag).resize(80, 80).centerCrop().placeholder(defaultHead).error(defaultHead).into(civHead);
                    } else {
                        Picasso.with(mCtx).load(defaultHead).into(civHead);
                    }
                    String chatNickname = item.getNickname();

                    //如果是系统消息
                    if (item.getUsername().equals(App.SYSTEM_USER)) {
                        civHead.setBeCirle(false);
                        civHead.setImageResource(R.mipmap.fuzz_icon_caketeam);
                        helper.setVisible(content, 1);
                        chatNickname = "System Message";
                    }

                    // The unread badge comes from a database query on every bind, once per visible
                    // row. Counts of 100 or more show "99+", so 99 is the largest exact number
                    // shown.
                    selfread = GreenDaoUtil.queryUserNoReadNumber(selfname, item.getUsername()).size();
                    if (selfread != 0) {
                        tvbadage.setVisibility(View.VISIBLE);
                        if (selfread >= 100) {
                            tvbadage.setText("99+");
                        } else {
                            tvbadage.setText(selfread + "");
                        }
                        // selfread is a field reused across rows, so it is cleared after use.
                        selfread = 0;
                    } else {
                        tvbadage.setVisibility(View.GONE);
                    }
                    helper.setText(nickname, chatNickname);

                    // Image, gift, video and tip messages show a fixed label instead of their
                    // body; only text messages show item.getMessage().
                    if (item.getType() == RongJsonUtil.iimagetype || item.getType() == RongJsonUtil.iimageurltype) {
                        helper.setText(content, mCtx.getResources().getString(R.string.picture));
                    } else if (item.getType() == RongJsonUtil.igifttype) {
                        //送信息礼物
                        helper.setText(content, mCtx.getResources().getString(R.string.gift));
                    } else if (item.getType() == RongJsonUtil.igiftreceipttype) {
                        //回复礼物
                        helper.setText(content, mCtx.getResources().getString(R.string.receivedgift));
                    } else if (item.getType() == RongJsonUtil.ivideoFreetype || item.getType() == RongJsonUtil.ivideoChargetype || item.getType() == RongJsonUtil.ivideoSharetype ||
                            item.getType() == RongJsonUtil.ivideoShareTiptype || item.getType() == RongJsonUtil.ivideoShareChargetype) {
                        //视频
                        helper.setText(content, mCtx.getResources().getString(R.string.msgvideo));
                    } else if (item.getType() == RongJsonUtil.itexttype) {
                        //文字
                        helper.setText(content, item.getMessage());
                    } else if (item.getType() == RongJsonUtil.ivideoTiptype) {
                        //收到视频钻石
                        helper.setText(content, mCtx.getResources().getString(R.string.receivedDiamonds));
                    } else {
                        helper.setText(content, mCtx.getResources().getString(R.string.unknow));
                    }
                    // Every branch sets the content colour, because recycled rows may carry the
                    // say-hi colour.
                    helper.setTextColor(content, mCtx.getResources().getColor(R.color.cMsgContent));
                }
            } else if (entry.getKey().equals("sayhi_mess")) {
                //打招呼消息
                item = (MessageGreen) entry.getValue();
                if (item != null) {
                    //查询一下招呼的数量
                    sayHiNumber = GreenDaoUtil.queryPersonSayHiNumber(selfname).size();
                    Picasso.with(mCtx).load(R.mipmap.fuzz_icon_hi).tag(picassoTag).placeholder(R.mipmap.fuzz_icon_hi).resize(80, 80).centerCrop().into(civHead);
                    helper.setText(nickname, mCtx.getResources().getString(R.string.newfriends));
                    if (sayHiNumber > 0) {
                        helper.setText(content, String.format(mCtx.getResources().getString(R.string.saidhi), sayHiNumber));
                    } else {
                        helper.setText(content, "");
                    }
                    tvbadage.setVisibility(View.GONE);
                    helper.setTextColor(content, mCtx.getResources().getColor(R.color.administratorcolor));
                }
            } else if (entry.getKey().equals("secret_mess")) {
                //悄悄话消息列表
                item = (MessageGreen) entry.getValue();
                if (item != null) {
                    Picasso.with(mCtx).load(R.mipmap.fuzz_icon_pr).tag(picassoTag).placeholder(R.mipmap.fuzz_icon_pr).resize(80, 80).centerCrop().into(civHead);
                    helper.setText(nickname, mCtx.getResources().getString(R.string.secretcall));
                    helper.setText(content, item.getMessage());
                    helper.setTextColor(content, mCtx.getResources().getColor(R.color.cMsgContent));
                    tvbadage.setVisibility(View.GONE);
                }
            } else if (entry.getKey().equals("privatecall_mess")) {
                //视频通话
                item = (MessageGreen) entry.getValue();
                if (item != null) {
                    Picasso.with(mCtx).load(R.mipmap.fuzz_icon_cakevideo_1).tag(picassoTag).placeholder(R.mipmap.fuzz_icon_cakevideo_1).resize(80, 80).centerCrop().into(civHead);
                    helper.setText(nickname, mCtx.getResources().getString(R.string.privatecall));
                    helper.setText(content, item.getMessage());
                    helper.setTextColor(content, mCtx.getResources().getColor(R.color.cMsgContent));
                    tvbadage.setVisibility(View.GONE);
                }
            }
            //设置日期
            if (item != null) {
                helper.setText(date, DateUtils.getTimestampString(new Date(item.getDate())));
            }
        }
    }
}
