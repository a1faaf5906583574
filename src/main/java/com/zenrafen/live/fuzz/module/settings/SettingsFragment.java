/*
 * Runs the settings screen of MainActivity, and rebuilds it from getUserInfo() each time the
 * fragment resumes. init fills the avatar, nickname, token and diamond counts, and the
 * online-status and call-amount labels, and shows or hides the optional rows according to server
 * flags. Row clicks go through click(), which opens activities, opens pages under a fixed host
 * prefix, or shows the rate dialog or the support dialog. The support dialog hands its text and
 * device details to Zendesk. The online status and amount are changed through dialogs that share
 * an OnlinePresenter built with this fragment as its OnlineView, and results return through
 * updateSuccess and updateFail. EventBus events refresh the token and diamond labels on the main
 * thread.
 */
package com.zenrafen.live.fuzz.module.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.dialog.OnlineAmountDialog;
import com.zenrafen.live.fuzz.common.dialog.OnlineStatusDialog;
import com.zenrafen.live.fuzz.common.dialog.RateDialog;
import com.zenrafen.live.fuzz.model.bean.ChangeDiamondBean;
import com.zenrafen.live.fuzz.model.bean.ChangeTokenBean;
import com.zenrafen.live.fuzz.model.bean.UpdateOnlineBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BlockedActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.module.settings.activity.EarnTokensActivity;
import com.zenrafen.live.fuzz.module.settings.activity.FollowListActivity;
import com.zenrafen.live.fuzz.module.settings.activity.ProfileActivity;
import com.zenrafen.live.fuzz.module.settings.view.OnlineView;
import com.zenrafen.live.fuzz.presenter.OnlinePresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.ImageTextView;
import com.zenrafen.live.fuzz.ui.SettingView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment implements OnlineView {

    MainActivity activity;
    RateDialog rateDialog;
    Dialog helpDialog;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvTokensSetting)
    TextView tvTokenSetting;
    @BindView(R.id.tvDiamondsSetting)
    TextView tvDiamondSetting;
    @BindView(R.id.itemFuzz)
    SettingView itemFuzz;
    @BindView(R.id.itemCam)
    SettingView itemCam;
    @BindView(R.id.itemFreeTokens)
    LinearLayout itemFreeTokens;
    @BindView(R.id.itemMyDiamonds)
    LinearLayout itemCashOut;
    @BindView(R.id.tvOnlineStatus)
    TextView tvOnlineStatus;
    @BindView(R.id.tvOnlineAmount)
    TextView tvOnlineAmount;
    @BindView(R.id.itemOnlineAmount)
    LinearLayout itemOnlineAmount;
    @BindView(R.id.itemOnlineStatus)
    LinearLayout itemOnlineStatus;
    @BindView(R.id.ivOnlineStatus)
    ImageTextView ivOnlineStatus;
    OnlineStatusDialog onlineStatusDialog;
    OnlineAmountDialog onlineAmountDialog;
    OnlinePresenter presenter;
    /**
     * URL of the avatar last loaded into civHead; it starts null, so the first init with a
     * non-null URL always loads the image.
     */
    String headImage;
    /**
     * Built when the support dialog is confirmed, and returned to Zendesk as the request's
     * additional info.
     */
    String notes;

    @Override
    protected void init() {
        // Precondition: the host activity must be a MainActivity, otherwise this cast throws
        // ClassCastException.
        activity = (MainActivity) getActivity();
        // A new presenter is made on every init, but dialogs already built keep the presenter they
        // were created with.
        presenter = new OnlinePresenter(this);
        // Only the exact string "0" counts as not accepting. For example, "5" shows the accept
        // text.
        if (getUserInfo().getOnline_gift_amount().equals("0")) {
            tvOnlineAmount.setText(getResources().getString(R.string.dialog_notaccept));
        } else {
            tvOnlineAmount.setText(getResources().getString(R.string.dialog_accept));
        }
        // If the status matches neither constant, both the icon and the label keep whatever they
        // showed before.
        if (getUserInfo().getOnline_sataus().equals(ParamUtil.ONLINE_STATUS)) {
            ivOnlineStatus.setImage(R.mipmap.cake_setting_online);
            tvOnlineStatus.setText(getResources().getString(R.string.dialog_visible));
        } else if (getUserInfo().getOnline_sataus().equals(ParamUtil.LEAVE_STATUS)) {
            ivOnlineStatus.setImage(R.mipmap.cake_setting_notonline);
            tvOnlineStatus.setText(getResources().getString(R.string.dialog_hidden));
        }
        // Only the value 1 shows the row; 0 or any other number hides it.
        if (getUserInfo().getCash_out() == 1) {
            itemCashOut.setVisibility(View.VISIBLE);
        } else {
            itemCashOut.setVisibility(View.GONE);
        }
        if (getUserInfo().getToken_menu() == 1) {
            itemFreeTokens.setVisibility(View.VISIBLE);
        } else {
            itemFreeTokens.setVisibility(View.GONE);
        }
        int defaultHead = getUserInfo().getDefaultHead();
        String image = getUserInfo().getImageUrl();
        // Skips reloading when the URL is unchanged since the last init, so repeated resumes do
        // not refetch the same avatar.
        if (!image.equals(headImage)) {
            headImage = image;
            // For a non-empty URL, the default head image serves as both placeholder and error
            // image. For an empty URL, the default resource is loaded directly.
            if (!TextUtils.isEmpty(headImage)) {
                Picasso.with(activity)
                        .load(headImage)
                        .placeholder(defaultHead)
                        .error(defaultHead)
                        .into(civHead);
            } else {
                Picasso.with(activity)
                        .load(defaultHead)
                        .into(civHead);
            }
        }
        // These promo rows are only ever set to VISIBLE here. A row is shown when the flag is 1
        // and its link is non-empty, and is never hidden again by init.
        if (getUserInfo().getPromote_app() == 1) {
            if (!TextUtils.isEmpty(getUserInfo().getPromo_app_link_fuzz2())) {
                itemFuzz.getTitleTextView().setText(getUserInfo().getPromo_app_desc_fuzz2());
                itemFuzz.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(getUserInfo().getPromo_app_link_fuzz())) {
                itemCam.getTitleTextView().setText(getUserInfo().getPromo_app_desc_fuzz());
                itemCam.setVisibility(View.VISIBLE);
            }
        }

        // A new RateDialog replaces the previous one on every init.
        rateDialog = new RateDialog(activity);
        tvNickName.setText(getUserInfo().getNickname());
        // Appending "" turns the numeric count into text for setText.
        tvTokenSetting.setText(getUserInfo().getTokens() + "");
        tvDiamondSetting.setText(getUserInfo().getDiamonds() + "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running init on each resume picks up profile, balance and flag changes made while
        // another screen was in front.
        init();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_settings;
    }

    /**
     * The numeric id in this list has no matching case in click(), so a click on it does nothing.
     * itemMyDiamonds is the view held in the itemCashOut field.
     */
    @OnClick({R.id.civHead, 2131296868, R.id.itemFollowing,
            R.id.itemFollowers, R.id.itemFriends, R.id.itemSearch, R.id.itemBlocked,
            R.id.itemPolicy, R.id.itemFAQ, R.id.itemRate, R.id.itemLogout, R.id.itemMyDiamonds,
            R.id.itemSecurityCode, R.id.itemBuyTokens, R.id.tvProfile, R.id.itemSupport,
            R.id.itemFuzz, R.id.itemCam, R.id.itemFreeTokens})
    public void click(View v) {
        // civHead and tvProfile fall through to the same case, so both open the profile screen.
        switch (v.getId()) {
            case R.id.civHead:
            case R.id.tvProfile:
                startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case R.id.itemSecurityCode:
                activity.getSecurityCode();
                break;
            case R.id.itemFuzz:
                // The promo link is appended to the fixed host prefix, so it must be a path. For
                // example, "/p/x" becomes the prefix followed by "/p/x".
                activity.toWebActivity("http://app-host.example" + getUserInfo().getPromo_app_link_fuzz2());
                Mlog.e(getUserInfo().getPromo_app_link_fuzz2());
                break;
            case R.id.itemCam:
                activity.toWebActivity("http://app-host.example" + getUserInfo().getPromo_app_link_fuzz());
                Mlog.e(getUserInfo().getPromo_app_link_fuzz());
                break;
            case R.id.itemFreeTokens:
                startActivity(new Intent(activity, EarnTokensActivity.class));
                break;
            case R.id.itemFollowing:
                // the extra selects which list FollowListActivity shows
                Intent intent = new Intent(activity, FollowListActivity.class);
                // The same extra key is used by all four list rows, with a different code for each
                // row.
                intent.putExtra("sEttiNgs_friENds", 2002);
                startActivity(intent);
                break;
            case R.id.itemFollowers:
                Intent intent2 = new Intent(activity, FollowListActivity.class);
                intent2.putExtra("sEttiNgs_friENds", 2003);
                startActivity(intent2);
                break;
            case R.id.itemFriends:
                Intent intent3 = new Intent(activity, FollowListActivity.class);
                intent3.putExtra("sEttiNgs_friENds", 2001);
                startActivity(intent3);
                break;
            case R.id.itemSearch:
                Intent intent4 = new Intent(activity, FollowListActivity.class);
                intent4.putExtra("sEttiNgs_friENds", 2004);
                startActivity(intent4);
                break;
            case R.id.itemBuyTokens:
                startActivity(new Intent(activity, BuyTokenActivity.class));
                break;
            case R.id.itemBlocked:
                startActivity(new Intent(activity, BlockedActivity.class));
                break;
            case R.id.itemPolicy:
                activity.toWebActivity("http://app-host.example" + getUserInfo().getPolicyUrl());
                break;
            case R.id.itemFAQ:
                activity.toWebActivity("http://app-host.example" + getUserInfo().getFaqUrl());
                break;
            case R.id.itemMyDiamonds:
                activity.toWebActivity("http://app-host.example" + getUserInfo().getCashoutUrl());
                break;
            case R.id.itemRate:
                rateDialog.show();
                break;
            case R.id.itemSupport:
                showHelpdialog(activity);
                break;
            case R.id.itemLogout:
                // Logs the user out through the application object, then finishes the host
                // activity, closing this screen with it.
                getApp().logout();
                activity.finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshtoken(ChangeTokenBean tokenBean) {
        // The event's content is not used; the count is re-read from getUserInfo() and formatted
        // through the txt_empty_int string resource.
        tvTokenSetting.setText(getString(R.string.txt_empty_int, getUserInfo().getTokens()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshdiamond(ChangeDiamondBean diamondBean) {
        tvDiamondSetting.setText(getString(R.string.txt_empty_int, getUserInfo().getDiamonds()));
    }

    /**
     * Each call inflates a fresh layout and builds a new Dialog, which replaces helpDialog. The
     * null parent means the root's layout params from XML are not applied.
     */
    public void showHelpdialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.needhelpdialog, null);

        final EditText et = (EditText) view.findViewById(R.id.ettitle);
        Button cancel = (Button) view.findViewById(R.id.cancel_button);
        Button confirm = (Button) view.findViewById(R.id.confirm_button);

        helpDialog = new Dialog(context, R.style.dialog);
        helpDialog.setContentView(view);
        // With cancelable false, neither the back key nor a tap outside closes the dialog; only
        // the two buttons can.
        helpDialog.setCancelable(false);
        helpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The field is made focusable once the dialog is shown, so the user can tap into
                // it and type the subject.
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
            }
        });
        // 设置false，就不能通过back点掉对话框
        helpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Composed on each confirm from the user's email, the device idfa, the app
                // version, the device model and the UUID, one item per line.
                notes = "From FUZZ\n" + "email:" + getUserInfo().getEmail() + "\n" + "idfa:" + ParamUtil.getDeviceIdfa()
                        + "\n" + "Android_VERSION" + ParamUtil.APP_VERSION + "\n" + "Modle:" + android.os.Build.MODEL + "\n" + "UUID:" + ParamUtil.getUuid();

                // The subject is read from the EditText whenever Zendesk asks for it, not copied
                // at this point.
                ContactZendeskActivity.startActivity(context, new BaseZendeskFeedbackConfiguration() {
                    @Override
                    public String getRequestSubject() {
                        return et.getText().toString();
                    }


                    @Override
                    public String getAdditionalInfo() {
                        return notes;
                    }
                });
                // Dismissed right after the Zendesk activity is started, so the help dialog does
                // not remain behind it.
                helpDialog.dismiss();
            }
        });
        Window window = helpDialog.getWindow();

        WindowManager m = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度
        // The width is 60 percent of the display width, for example 1080 px becomes 648 px. The
        // height wraps the content.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.6);    //宽度
        window.setAttributes(p);
        // The attributes are set before show so the dialog first appears at the computed size.
        helpDialog.show();
    }


    /**
     * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown. It does not
     * check which state it is in.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Despite the name, this returns the MAC address string that WifiInfo reports for the current
     * Wi-Fi connection.
     */
    public String getMyUUID() {
        WifiManager wifiMng = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    @OnClick({R.id.itemOnlineStatus, R.id.itemOnlineAmount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.itemOnlineStatus:
                // Each dialog is created lazily on its first click and reused afterwards, so it
                // keeps its first presenter.
                if (onlineStatusDialog == null) {
                    onlineStatusDialog = new OnlineStatusDialog(activity, presenter);
                }
                onlineStatusDialog.show();
                break;
            case R.id.itemOnlineAmount:
                if (onlineAmountDialog == null) {
                    onlineAmountDialog = new OnlineAmountDialog(activity, presenter);
                }
                onlineAmountDialog.show();
                break;
        }
    }

    @Override
    public void updateSuccess(UpdateOnlineBean updateOnlineBean) {
        // Unlike init, any status other than ONLINE_STATUS is shown as hidden here, including
        // unknown values.
        if (updateOnlineBean.getOnline_status().equals(ParamUtil.ONLINE_STATUS)) {
            ivOnlineStatus.setImage(R.mipmap.cake_setting_online);
            tvOnlineStatus.setText(getResources().getString(R.string.dialog_visible));
        } else {
            ivOnlineStatus.setImage(R.mipmap.cake_setting_notonline);
            tvOnlineStatus.setText(getResources().getString(R.string.dialog_hidden));
        }
        // The charge is compared as a number here, whereas init compared a string. Zero shows not
        // accepting, and any other value shows accepting.
        if (updateOnlineBean.getDiscoverCallCharge() == 0) {
            tvOnlineAmount.setText(getResources().getString(R.string.dialog_notaccept));
        } else {
            tvOnlineAmount.setText(getResources().getString(R.string.dialog_accept));
        }
    }

    @Override
    public void updateFail(String errormsg) {
        // The presenter's error text is shown to the user unchanged, and the labels keep their
        // previous values.
        showMsg(errormsg);
    }
}
