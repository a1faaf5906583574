/*
 * Binds a chat message to three text views inflated from one layout: the sender name, the message
 * body and a third view. The JSON content is parsed into a bean, and the body shows its message
 * with emoji parsed at the body's text size. The text color follows the message type, and for
 * plain text the sender role. At the start, all three views are made visible and the body is
 * cleared, because the same view may be rebound to another message.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.utils.EmojiManager;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * 直播间  聊天列表使用的view
 */


public class TextMsgView extends BaseMsgView {
    private static final String TAG = "TextMsgView";
    private RongJsonBean rongJsonBean;
    /**
     * The three views are looked up once in the constructor and reused on every setContent call.
     */
    private TextView tvusername,msgText,msgunder;
    public TextMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        tvusername = (TextView) view.findViewById(R.id.etUsername);
        msgText= (TextView) view.findViewById(R.id.msg_text);
        msgunder= (TextView) view.findViewById(R.id.msg_under);
    }
    @Override
    public void setContent(MessageContent messageContent) {
        // These visibility resets undo the hiding done for repeated-like messages when this view
        // is rebound.
        tvusername.setVisibility(View.VISIBLE);
        msgText.setVisibility(View.VISIBLE);
        msgunder.setVisibility(View.VISIBLE);
        TextMessage msg = (TextMessage) messageContent;
        String jsonString = msg.getContent();
        rongJsonBean = RongJsonUtil.getRongJsonBean(jsonString);
        tvusername.setText(rongJsonBean.getName());
        // Clearing the body means a message whose type matches no branch does not show text left
        // from the previous message.
        msgText.setText("");
        if (rongJsonBean.getType().equals(RongJsonUtil.share2type)){//关注 ，黄色
            Log.i(TAG, "setContent: follow"+msg.getContent());
            // The leading space separates the body from the name. EmojiManager gets the body's
            // text size so emoji match the text height.
            msgText.setText(TextUtils.concat(" ", EmojiManager.parse(rongJsonBean.getMess(),msgText.getTextSize())));

            msgText.setTextColor(getResources().getColor(R.color.cSendYellow));
        }
        // This check starts a separate if/else chain, so it runs even after the follow branch
        // above.
        if (rongJsonBean.getType().equals(RongJsonUtil.messagetype)){// 文本
            Log.i(TAG, "setContent: 文本"+msg.getContent());

            msgText.setText(TextUtils.concat(" ", EmojiManager.parse(rongJsonBean.getMess(),msgText.getTextSize())));
            // The host's text gets cMe and the audience's gets cOther.
            if (rongJsonBean.getuType().equals(RongJsonUtil.hosttype)){
                msgText.setTextColor(getResources().getColor(R.color.cMe));

            }else if (rongJsonBean.getuType().equals(RongJsonUtil.audiencetype)){
                msgText.setTextColor(getResources().getColor(R.color.cOther));
            }
        } else if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)){//礼物 ，黄色
            Log.i(TAG, "setContent: 礼物"+msg.getContent());
            msgText.setText(TextUtils.concat(" ", EmojiManager.parse(rongJsonBean.getMess(),msgText.getTextSize())));

            msgText.setTextColor(getResources().getColor(R.color.cSendYellow));
        }else if (rongJsonBean.getType().equals(RongJsonUtil.liketype)){//点赞，黄色
            Log.i(TAG, "setContent: 点赞"+msg.getContent());
            msgText.setText(TextUtils.concat(" ", EmojiManager.parse(rongJsonBean.getMess(),msgText.getTextSize())));
            msgText.setTextColor(getResources().getColor(R.color.cSendYellow));
        }else if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)){//重复点赞，黄色
            Log.i(TAG, "setContent: 重复点赞"+msg.getContent());
            msgText.setText(TextUtils.concat(" ", EmojiManager.parse(rongJsonBean.getMess(),msgText.getTextSize())));
            msgText.setTextColor(getResources().getColor(R.color.cSendYellow));
            // Repeated likes hide all three views, so the row shows nothing even though its body
            // text and color were set.
            tvusername.setVisibility(GONE);
            msgText.setVisibility(GONE);
            msgunder.setVisibility(GONE);
        }
    }
}
