/*
 * Renders one live-room chat message as a single styled line in one TextView. The message text is
 * JSON, parsed into a bean by RongJsonUtil. The sender name becomes a span that opens a user
 * dialog when tapped. The message body is then appended in a color chosen by message type and, for
 * plain text, by sender role. setContent can be called again on the same view, so it first makes
 * the line visible before deciding whether to hide it.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * 直播间  聊天列表使用的view
 */

public class LiveTextMsgView extends BaseMsgView {
    private static final String TAG = "LiveTextMsgView";
    private TextView tvnickname;
    /**
     * Overwritten on every setContent call. The click span reads this field when tapped, so a tap
     * always uses the bean of the message bound last.
     */
    private RongJsonBean rongJsonBean;
    public LiveTextMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.livemsg_text_view, this);
        tvnickname = (TextView) view.findViewById(R.id.etUsername);
    }

    UserDialog dialog;
    @Override
    public void setContent(MessageContent messageContent) {
        // Visibility is restored first because an earlier welcome or repeated-like message bound
        // to this view may have set it to GONE.
        tvnickname.setVisibility(View.VISIBLE);
        // The cast assumes every message passed in is a TextMessage.
        TextMessage msg = (TextMessage) messageContent;
        String jsonString = msg.getContent();
        rongJsonBean = RongJsonUtil.getRongJsonBean(jsonString);
        SpannableStringBuilder content = new SpannableStringBuilder();
        SpannableString nickname = new SpannableString(rongJsonBean.getName());
        TagImageSpan tagspan=new TagImageSpan(0,10);
        // Both the tag span and the click span cover the whole name, from index 0 to its length.
        nickname.setSpan(tagspan, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nickname.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dialog = new UserDialog(getContext(), rongJsonBean.getName());
                dialog.showChatAlert(rongJsonBean.getName());
            }
        },0,nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpan.
        tvnickname.setMovementMethod(LinkMovementMethod.getInstance());
        // The builder now holds the name plus one space, and each branch below appends its colored
        // body after them.
        content.append(nickname)
                .append(" ");
        if (rongJsonBean.getType().equals(RongJsonUtil.welcometype)){
            tvnickname.setVisibility(GONE);
        }
        // This check is a separate if, so the else-if chain below is still tested after it.
        if (rongJsonBean.getType().equals(RongJsonUtil.share2type)){//关注 ，黄色
            Log.i(TAG, "setContent: follow"+msg.getContent());
            SpannableString followmsg=new SpannableString(rongJsonBean.getMess());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.cSendYellow));
            followmsg.setSpan(colorSpan,0,followmsg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.append(followmsg);
            tvnickname.setText(content);
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.messagetype)){// 文本
            Log.i(TAG, "setContent: 文本"+msg.getContent());
            // Plain text is colored by sender role: cMe for the host, cOther for the audience.
            if (rongJsonBean.getuType().equals(RongJsonUtil.hosttype)){
                addColorToContent(rongJsonBean.getMess(),content,getResources().getColor(R.color.cMe));

            }else if (rongJsonBean.getuType().equals(RongJsonUtil.audiencetype)){
                addColorToContent(rongJsonBean.getMess(),content,getResources().getColor(R.color.cOther));
            }
        } else if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)){//礼物 ，黄色
            Log.i(TAG, "setContent: 礼物"+msg.getContent());
            addColorToContent(rongJsonBean.getMess(),content,getResources().getColor(R.color.cSendYellow));
            tvnickname.setText(content);
        }else if (rongJsonBean.getType().equals(RongJsonUtil.liketype)){//点赞，黄色
            Log.i(TAG, "setContent: 点赞"+msg.getContent());
            addColorToContent(rongJsonBean.getMess(),content,getResources().getColor(R.color.cSendYellow));
        }else if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)){//重复点赞，黄色
            Log.i(TAG, "setContent: 重复点赞"+msg.getContent());
            addColorToContent(rongJsonBean.getMess(),content,getResources().getColor(R.color.cSendYellow));
            // The text is built and set, then the whole line is hidden.
            tvnickname.setVisibility(GONE);
        }
    }
    /**
     * Wraps msg in one color span over its full length, appends it to the builder and shows the
     * builder. For example, name "Ann" plus " " plus "hi" displays "Ann hi", with only "hi" in the
     * given color.
     */
    public void addColorToContent(String msg,SpannableStringBuilder content,int color){
        SpannableString s =new SpannableString(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        s.setSpan(colorSpan,0,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(s);
        tvnickname.setText(content);
    }

}
