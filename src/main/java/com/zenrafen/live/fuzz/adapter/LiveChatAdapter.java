/*
 * Renders one live-room chat row per RongJsonBean: a tappable, ellipsized nickname span followed
 * by the message text, colored by message type and by whether the sender is the local user, all
 * set into a single TextView. Mute, kick and warning messages instead hide the nickname view and
 * show their text in a separate line. Messages enter only through addMessage, which appends and
 * refreshes the whole list. addHostName should be called before users tap nicknames: until then
 * both host fields are null, so no sender counts as a host.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.presenter.LiveRoomPresenter;
import com.zenrafen.live.fuzz.ui.rongmsg.RadiusBackgroundSpan;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;
import com.zenrafen.live.fuzz.view.CommonView;

/**
 * 直播室聊天适配器
 */
public class LiveChatAdapter extends CommonAdapter<RongJsonBean> {

    /**
     * convert reads colors and strings through mCtx from the superclass, not through this field.
     */
    Context context;
    CommonView view;
    /**
     * Local user's username; convert compares each sender with it to choose the cMe or cOther
     * color, and onClick compares against it to skip opening your own profile, so it must not be
     * null.
     */
    String selfName;
    //主播用户名
    String hostusername1, hostusername2;
    LiveRoomPresenter presenter;
    //根据用户类型显示用户资料
    int showType;

    public LiveChatAdapter(Context context, CommonView view, String selfName, int showType) {
        super(context, null, R.layout.livemsg_text_view);
        this.context = context;
        this.view = view;
        this.selfName = selfName;
        this.showType = showType;
        //类型为2时先加入一条主播警告消息
        if (this.showType == 2) {
            // The warning is built through RongJsonUtil with waringtype, so convert later routes
            // it to the branch that hides the nickname and shows the text in tvSilenceSelf.
            String alertMsg = context.getResources().getString(R.string.livehostwarning);
            RongJsonBean waringMsg = RongJsonUtil.getRongJsonBean(RongJsonUtil.SendShare(null, null, RongJsonUtil.waringtype, alertMsg, null));
            addMessage(waringMsg);
        }
    }

    @Override
    public void convert(ViewHolder helper, RongJsonBean rongJsonBean) {
        // A null item returns without touching the row's views.
        if (null != rongJsonBean) {
            TextView tvNickname = helper.getView(R.id.etUsername);
            TextView tvSilencehost = helper.getView(R.id.silencehost);
            TextView tvSilenceSelf = helper.getView(R.id.silenceself);
            // Rows are reused, so both mute lines are hidden and the nickname shown again before
            // the type branches below decide what this row needs.
            tvSilenceSelf.setVisibility(View.GONE);
            tvSilencehost.setVisibility(View.GONE);
            tvNickname.setVisibility(View.VISIBLE);
            SpannableStringBuilder content = new SpannableStringBuilder();
            String talkname = rongJsonBean.getName();

            // An empty or missing name is shown as the literal text "null"; the else branch reads
            // the same value again.
            if (TextUtils.isEmpty(talkname)) {
                talkname = "null";
            } else {
                talkname = rongJsonBean.getName();
            }
            //截取字符串
            TextPaint paint = new TextPaint(new Paint());
            // The name is cut to fit 100 pixels, measured with a plain paint rather than the
            // TextView's own, and ends with an ellipsis when it is longer.
            String paintmsg = TextUtils.ellipsize(talkname, paint, 100f, TextUtils.TruncateAt.END).toString();
            SpannableString nickname = new SpannableString(paintmsg);
            //设置背景颜色
            RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(mCtx.getResources().getColor(R.color.cWhite), 10);
            // The rounded cWhite background (radius argument 10) covers the whole ellipsized name.
            nickname.setSpan(backgroundSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击的spen，用来查看用户资料
            nickname.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    //这个spen只代表昵称，如果是自己就不进去
                    if (!selfName.equals(rongJsonBean.getUsername())) {
                        if (rongJsonBean.getUsername().equals(hostusername1) || rongJsonBean.getUsername().equals(hostusername2)) {
                            view.showUserDialog(rongJsonBean.getUsername(), 0);
                        } else {
                            view.showUserDialog(rongJsonBean.getUsername(), showType);
                        }
                    }
                }
            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tvNickname.setMovementMethod(LinkMovementMethod.getInstance());
            // The trailing space separates the nickname from the message that addColorToContent
            // appends.
            content.append(nickname).append(" ");

            // getType() and getuType() are called on directly, so each message must carry both or
            // this throws.
            if (rongJsonBean.getType().equals(RongJsonUtil.messagetype)) {
                //判断一下用户类型
                if (rongJsonBean.getuType().equals(RongJsonUtil.hosttype)) {
                    // The host and audience branches pick colors the same way: cMe when the sender
                    // is the local user, cOther otherwise.
                    if (rongJsonBean.getUsername().equals(selfName)) {
                        addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cMe), tvNickname);
                    } else {
                        addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cOther), tvNickname);
                    }
                } else if (rongJsonBean.getuType().equals(RongJsonUtil.audiencetype)) {
                    //如果是自己
                    if (rongJsonBean.getUsername().equals(selfName)) {
                        addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cMe), tvNickname);
                    } else {
                        addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cOther), tvNickname);
                    }
                } else if (rongJsonBean.getuType().equals(RongJsonUtil.silencetype)) {
                    // A chat message whose user type is silencetype drops the nickname and shows
                    // the raw text in the self-mute line.
                    tvNickname.setVisibility(View.GONE);
                    tvSilenceSelf.setVisibility(View.VISIBLE);
                    tvSilenceSelf.setText(rongJsonBean.getMess());
                }
            } else if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)) {
                // Gifts, likes, repeated likes and shares all use cSendYellow for their text.
                addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cSendYellow), tvNickname);
            } else if (rongJsonBean.getType().equals(RongJsonUtil.liketype)) {
                addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cSendYellow), tvNickname);
            } else if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)) {
                addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cSendYellow), tvNickname);
                tvNickname.setVisibility(View.GONE);
            } else if (rongJsonBean.getType().equals(RongJsonUtil.sharetype)) {
                addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cSendYellow), tvNickname);
            } else if (rongJsonBean.getType().equals(RongJsonUtil.share2type)) {
                addColorToContent(rongJsonBean.getMess(), content, mCtx.getResources().getColor(R.color.cSendYellow), tvNickname);
            } else if (rongJsonBean.getType().equals(RongJsonUtil.silencetype)) {
                tvNickname.setVisibility(View.GONE);
                // A host mute shows the muted user's nickname followed by the localized
                // silencehost string.
                tvSilencehost.setVisibility(View.VISIBLE);
                tvSilencehost.setText(rongJsonBean.getNickname() + " " + mCtx.getResources().getString(R.string.silencehost));
            } else if (rongJsonBean.getType().equals(RongJsonUtil.kicktype)) {
                tvNickname.setVisibility(View.GONE);
                // Kick and warning messages share the self-mute line to show their text without a
                // nickname.
                tvSilenceSelf.setVisibility(View.VISIBLE);
                tvSilenceSelf.setText(rongJsonBean.getMess());
            } else if (rongJsonBean.getType().equals(RongJsonUtil.waringtype)) {
                //显示警告消息
                tvNickname.setVisibility(View.GONE);
                tvSilenceSelf.setVisibility(View.VISIBLE);
                tvSilenceSelf.setText(rongJsonBean.getMess());
            } else if (rongJsonBean.getType().equals(RongJsonUtil.welcometype)) {
                //欢迎消息不显示昵称
                tvNickname.setVisibility(View.GONE);
            } else {
                // Welcome messages and any unknown type hide the nickname; the mute lines are
                // already hidden, so the row shows no text.
                tvNickname.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加聊天信息
     */
    public void addMessage(RongJsonBean msg) {
        // Each add refreshes the whole list rather than inserting one row.
        mData.add(msg);
        notifyDataSetChanged();
    }

    /**
     * 设置字体颜色
     *
     * @param msg         消息
     * @param content     加到这个文本
     * @param textColor   字体颜色
     * @param tvNickname  显示textView
     */
    public void addColorToContent(String msg, SpannableStringBuilder content, int textColor, TextView tvNickname) {
        // The color span covers the whole message, which is then appended after the nickname. The
        // full builder is set on the TextView, so both the clickable nickname and the colored text
        // appear in one view.
        SpannableString s = new SpannableString(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        s.setSpan(colorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(s);
        tvNickname.setText(content);
    }

    /**
     * 设置主播用户名
     */
    public void addHostName(String hostusername1, String hostusername2) {
        // These two names are checked when a nickname is tapped, so host profiles open with type
        // 0.
        this.hostusername1 = hostusername1;
        this.hostusername2 = hostusername2;
    }
}
