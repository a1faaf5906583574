/*
 * Renders live-room chat lines into a single TextView, which is the etUsername view of
 * livemsg_text_view. Each convert builds a spannable: the sender name drawn with a white rounded
 * background, a space, then the message tinted by message type. The type chain in convert picks
 * the colour and calls addColorToContent, and that call is the only place the view's text is set.
 * addMessage appends one bean to the shared data list and refreshes the list.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.ui.rongmsg.RadiusBackgroundSpan;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

public class RyChatListAdapter extends CommonAdapter<RongJsonBean> {



    public RyChatListAdapter(Context context) {
        super(context, null, R.layout.livemsg_text_view);

    }

    @Override
    public void convert(ViewHolder helper, RongJsonBean rongJsonBean){

        // Rows are recycled, so visibility is reset to VISIBLE first; a row hidden for an earlier
        // welcome or repeat-like message would otherwise stay hidden.
        TextView tvNickname = helper.getView(R.id.etUsername);
        tvNickname.setVisibility(View.VISIBLE);
        SpannableStringBuilder content = new SpannableStringBuilder();

        String name = rongJsonBean.getName();
        // A null or empty name becomes "", so the background span covers zero characters and only
        // the separating space precedes the message.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        SpannableString sp = new SpannableString(name);
        // The 10 is passed straight to RadiusBackgroundSpan along with the cWhite colour.
        RadiusBackgroundSpan span = new RadiusBackgroundSpan(mCtx.getResources().getColor(R.color.cWhite),10);
        sp.setSpan(span, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(sp).append(" ");
        // getType() is dereferenced directly here and below, so every bean must carry a non-null
        // type. A welcome message is never passed to addColorToContent, so only the hiding
        // matters.
        if (rongJsonBean.getType().equals(RongJsonUtil.welcometype)){
            tvNickname.setVisibility(View.GONE);
        }
        // This check stands apart from the else-if chain below; a share line is coloured here, and
        // none of the later branches match the same type.
        if (rongJsonBean.getType().equals(RongJsonUtil.sharetype)){
            int sendColor = mCtx.getResources().getColor(R.color.cSendYellow);
            addColorToContent(rongJsonBean.getMess(),content,sendColor,tvNickname);
        }

        if (rongJsonBean.getType().equals(RongJsonUtil.messagetype)){
            // getuType() must be non-null for chat messages. A user type that is neither self nor
            // audience falls through without setting any text.
            if (rongJsonBean.getuType().equals(RongJsonUtil.self)){

                int mysendColor = mCtx.getResources().getColor(R.color.cMe);
                addColorToContent(rongJsonBean.getMess(),content,mysendColor,tvNickname);
            }
            else if (rongJsonBean.getuType().equals(RongJsonUtil.audiencetype)){

                int otherColor = mCtx.getResources().getColor(R.color.cOther);
                addColorToContent(rongJsonBean.getMess(),content,otherColor,tvNickname);
            }

        }else if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)) {
            int sendGiftColor = mCtx.getResources().getColor(R.color.cSendYellow);
            addColorToContent(rongJsonBean.getMess(),content,sendGiftColor,tvNickname);
        }else if (rongJsonBean.getType().equals(RongJsonUtil.liketype)){
            int likeColor = mCtx.getResources().getColor(R.color.cSendYellow);
            addColorToContent(rongJsonBean.getMess(),content,likeColor,tvNickname);
        }else if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)){
            int repeatColor = mCtx.getResources().getColor(R.color.cSendYellow);
            addColorToContent(rongJsonBean.getMess(),content,repeatColor,tvNickname);
            // Repeated likes still get their text built, but the row is then hidden, so they take
            // a slot without showing.
            tvNickname.setVisibility(View.GONE);
        }



    }

    public void addMessage(RongJsonBean bean) {
        mData.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Appends message to the caller's builder with one foreground colour over its whole length,
     * then sets the full builder as the view text. The view therefore shows name, space and
     * message together. Calling it twice on the same builder would show both messages.
     */
    public void addColorToContent(String message,SpannableStringBuilder content,int color,TextView tvnickname) {

        SpannableString s = new SpannableString(message);
        final ForegroundColorSpan span = new ForegroundColorSpan(color);
        s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(s);

        tvnickname.setText(content);
    }

}
