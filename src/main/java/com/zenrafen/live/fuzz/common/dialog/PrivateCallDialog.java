/*
 * Shows a full-screen, non-cancelable prompt for private-call socket pushes. The prompt has three
 * modes, chosen by the type string. show() stores the type and push, loads the caller's avatar
 * with Picasso and fills the texts for that mode. The main button then runs clickBut with the same
 * stored values. clickBut either asks the PrivateCallPresenter to place a call, after checking the
 * user's token balance, or posts a CloseRoom event and opens RoomActivity with a GetRoomBean built
 * from the stored push. type, callname and socketPush are shared state: show must set them before
 * any button click reads them.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.presenter.PrivateCallPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import org.greenrobot.eventbus.EventBus;

public class PrivateCallDialog {
    @BindView(R.id.tvButton)
    TextView tvButton;
    @BindView(R.id.tvContent1)
    TextView tvContent1;
    @BindView(R.id.tvContent2)
    TextView tvContent2;
    @BindView(R.id.tvContent3)
    TextView tvContent3;
    @BindView(R.id.ivClose)
    ImageView ivClose;

    Dialog dialog;
    View view;
    Context context;
    /**
     * The push type given to show; it selects both the layout mode and the action of the main
     * button.
     */
    String type;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.ivSmallicon)
    ImageView ivSmallicon;
    PrivateCallPresenter presenter;
    int defaultImage;
    /**
     * The caller's name from the push; it is passed to the presenter as the call target and put
     * into the room bean.
     */
    String callname;
    SocketPush socketPush;
    /**
     * The original text colours of tvContent1, captured before any mode recolours it, so they can
     * be restored later.
     */
    ColorStateList content1Colors;

    public PrivateCallDialog(Context context) {
        this.context = context;
        presenter = new PrivateCallPresenter();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_privatecall, null);
            ButterKnife.bind(this, view);
            // Captured right after binding, while the colour is still the one from the layout.
            content1Colors = tvContent1.getTextColors();
            dialog = new Dialog(context, R.style.dialog);
            // Not cancelable, so the back key does nothing; only ivClose or the main button closes
            // the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Both dimensions are -1 (MATCH_PARENT), so the dialog covers the whole screen, with
            // its content centred.
            layoutParams.width = -1;
            layoutParams.height = -1;
            window.setAttributes(layoutParams);
        }
    }

    @OnClick({R.id.tvButton, R.id.ivClose, R.id.civHead})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvButton:
                // Runs the action for the type stored by the latest show before closing, so the
                // action still sees the same push.
                clickBut(type, callname);
                dialog.dismiss();
                break;
            case R.id.ivClose:
                dialog.dismiss();
                break;
        }
    }

    /**
     * While the dialog is already showing, later pushes are ignored so the text, avatar and the
     * fields used by clickBut stay on the same caller.
     */
    public void show(String type, SocketPush socketPush) {
        // This early return is what keeps a second push from overwriting type, socketPush and
        // callname while the first prompt is visible.
        if (dialog.isShowing()) {
            return;
        }
        this.type = type;
        this.socketPush = socketPush;
        callname = socketPush.getData().getName();
        // The gender-based default image is used as the placeholder and as the error image for the
        // avatar load, or alone when the push has no icon URL.
        defaultImage = ParamUtil.getDefaultImg(socketPush.getData().getGender());
        String headimage = socketPush.getData().getIcon();
        if (!TextUtils.isEmpty(headimage)) {
            Picasso.with(context).load(headimage).placeholder(defaultImage)
                    .error(defaultImage).into(civHead);
        } else {
            Picasso.with(context).load(defaultImage).into(civHead);
        }

        if (!dialog.isShowing() && dialog != null) {
            // type must not be null, since equals is called on it. For a type that matches none of
            // the three branches, the dialog still shows, with whatever texts and visibility the
            // earlier showing left.
            if (type.equals("discovery-call-self")) {
                civHead.setVisibility(View.GONE);
                ivSmallicon.setVisibility(View.GONE);

                String nickname = socketPush.getData().getNickname();
                TextUtils.ellipsize(nickname, new TextPaint(), 150, TextUtils.TruncateAt.END);
                tvContent1.setText(String.format(context.getResources().getString(R.string.dialog_goprivate), nickname));
                // The countdown is divided by 60 with integer division, so a value of 150 is shown
                // as "2".
                tvContent2.setText(String.format(context.getResources().getString(R.string.dialog_requesttokens),
                        "" + socketPush.getData().getCost(), "" + LocalUserInfo.getUserInfo().getDiscover_call_countdown() / 60));
                tvContent3.setVisibility(View.VISIBLE);
                tvContent3.setText(String.format(context.getResources().getString(R.string.dialog_warning), LocalUserInfo.getUserInfo().getDiscover_call_cost_time()));
                tvButton.setText(context.getResources().getString(R.string.dialog_requestcall));
            } else if (type.equals("discovery-call")) {
                civHead.setVisibility(View.VISIBLE);
                tvContent3.setVisibility(View.GONE);
                tvContent2.setVisibility(View.VISIBLE);
                ivSmallicon.setVisibility(View.VISIBLE);
                // The same views are reused across showings, and discovery-answer turns this text
                // black, so this branch puts back the colours captured in the constructor.
                tvContent1.setTextColor(content1Colors);
                tvContent1.setText(String.format(context.getResources().getString(R.string.dialog_wantprivate),
                        socketPush.getData().getNickname()));
                tvContent2.setText(String.format(context.getResources().getString(R.string.dialog_earndiamonds),
                        "" + socketPush.getData().getCost()));
                ivSmallicon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_diamonds));
                tvButton.setText(context.getResources().getString(R.string.dialog_accept));
            } else if (type.equals("discovery-answer")) {
                civHead.setVisibility(View.VISIBLE);
                tvContent3.setVisibility(View.GONE);
                // In answer mode, only the avatar, one line of text and the connect button stay
                // visible.
                String answer = String.format(context.getResources().getString(R.string.dialog_receiveanswer), socketPush.getData().getNickname());
                tvContent1.setText(answer);
                tvContent1.setTextColor(context.getResources().getColor(R.color.cBlack));

                tvContent2.setVisibility(View.GONE);
                ivSmallicon.setVisibility(View.GONE);
                ivSmallicon.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_diamonds));
                tvButton.setText(context.getResources().getString(R.string.dialog_connect));
            }
            dialog.show();
        }
    }


    /**
     * Works with the type and name captured by show, and reads the cost from the stored push.
     */
    public void clickBut(String type, String callname) {
        if (type.equals("discovery-call-self")) {
            int cost = socketPush.getData().getCost();
            // Example: with 30 tokens and a cost of 50, the user sees the no-token alert, whose
            // button opens BuyTokenActivity, and no call request is sent. With 50 or more tokens,
            // the presenter is asked to call callname.
            if (LocalUserInfo.getUserInfo().getTokens() < cost) {
                AlertDialogUtil.showAlert(context,
                        context.getResources().getString(R.string.dialog_no_token),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(context, BuyTokenActivity.class));
                            }
                        });
            } else {
                presenter.discovery_call(callname);
            }
        } else if (type.equals("discovery-call")) {
            // A CloseRoom event is posted before RoomActivity is started for the call. The
            // incoming-call branch also reports action "40" through App.actionUser; the answer
            // branch does not.
            EventBus.getDefault().post(new EventType.CloseRoom());
            toOneOrOne(type);
            App.actionUser("40");
        } else if (type.equals("discovery-answer")) {
            EventBus.getDefault().post(new EventType.CloseRoom());
            toOneOrOne(type);
        }
    }

    /**
     * Copies the caller's identity, country and room number from the stored push into a
     * GetRoomBean. The user's own diamonds come from LocalUserInfo. The bean also gets recording
     * flag 0, an empty timeout array, the call type, and fromCall set to true.
     */
    public void toOneOrOne(String type) {
        GetRoomBean getRoomBean = new GetRoomBean();
        getRoomBean.setName(callname);
        getRoomBean.setNickname(socketPush.getData().getNickname());
        getRoomBean.setIcon(socketPush.getData().getIcon());
        getRoomBean.setGender(socketPush.getData().getGender());
        getRoomBean.setDiamonds(LocalUserInfo.getUserInfo().getDiamonds());
        getRoomBean.setCountry(socketPush.getData().getCountry());
        getRoomBean.setCountry_code(socketPush.getData().getCountry_code());
        getRoomBean.setRecording_flag(0);
        getRoomBean.setTimeout(new String[0]);
        getRoomBean.setPrivateCallType(type);
        getRoomBean.setFromCall(true);
        getRoomBean.setRoom_no(socketPush.getData().getRoom_no());
        Intent intent = new Intent(context, RoomActivity.class);
        // RoomActivity receives the bean under the key "MAtCh_gEt_roOm_BEan", plus the integer
        // extra "maTch_sEX" set to 0.
        intent.putExtra("MAtCh_gEt_roOm_BEan", getRoomBean);
        intent.putExtra("maTch_sEX", 0);
        context.startActivity(intent);
    }

    public void dismiss() {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }
}
