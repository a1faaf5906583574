/*
 * Shows the free-token balance and the rewards for inviting friends and rating the app. init
 * registers with EventBus, shows the stored balance and the rate reward from the user record, then
 * fetches the invite reward on an IO thread and sets it on the main thread. Whenever the screen
 * resumes or the rate dialog closes, App.refreshUI is asked to update the balance. The resulting
 * ChangeTokenBean event then redraws it through showTokens.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.RateDialog;
import com.zenrafen.live.fuzz.model.bean.ChangeTokenBean;
import com.zenrafen.live.fuzz.model.bean.EarnCreditMenu;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Free tokens: the balance and the ways to earn more, with their rewards (POST getEarnCreditMenu):
 * inviting friends, and rating the app (RateDialog, POST earnCredit). The balance is fetched again
 * on return and after rating.
 */
public class EarnTokensActivity extends BaseActivity {

    @BindView(R.id.tvTokens)
    TextView tvTokens;
    @BindView(R.id.tvInviteTokens)
    TextView tvInviteTokens;
    @BindView(R.id.tvRateTokens)
    TextView tvRateTokens;

    LoginBiz biz;
    RateDialog rateDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_earn_tokens;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        biz = new ILoginBiz();
        showTokens();
        // The rate reward comes from the stored user, not from the menu response.
        tvRateTokens.setText("+" + getUserInfo().getToken_review());
        biz.getEarnMenu(getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EarnCreditMenu>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EarnCreditMenu menu) {
                        // A null menu leaves the invite text as laid out; errors are only printed.
                        if (menu != null) {
                            tvInviteTokens.setText("+" + menu.getInvite_token());
                        }
                    }
                });
    }

    private void showTokens() {
        // my_tokens is a format string that receives the stored token count.
        tvTokens.setText(getString(R.string.my_tokens, getUserInfo().getTokens()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from InviteFriendActivity.
        getApp().refreshUI();
    }

    @OnClick(R.id.itemInvite)
    public void invite() {
        startActivity(new Intent(this, InviteFriendActivity.class));
    }

    @OnClick(R.id.itemRate)
    public void rate() {
        // The dialog and its dismiss listener are built once and reused on later taps.
        if (rateDialog == null) {
            rateDialog = new RateDialog(this);
            rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getApp().refreshUI();
                }
            });
        }
        rateDialog.show();
    }

    /**
     * Posted by App.refreshUI once the stored balance is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTokens(ChangeTokenBean tokenBean) {
        showTokens();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so refreshTokens is not called on a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
