/*
 * Shows a centered, non-cancelable dialog that states the logged-in user's discover-call charge
 * and runs a 60-second countdown while it is open. The constructor builds the dialog once from the
 * stored user info. show() resets the count, wires the add-time button to the caller's listener
 * and starts a one-second RxJava interval on the main thread. Each tick lowers totleTime and
 * redraws it. Reaching zero calls dismiss(), which also stops the interval, so show() and
 * dismiss() share both the count and the subscription.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class DiscoverPayDialog {
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvAddTime)
    TextView tvAddTime;
    @BindView(R.id.tvTime)
    TextView tvTime;
    Context context;
    View view;
    Dialog dialog;

    /**
     * Seconds left on the countdown. show() sets it back to 60, and each interval tick lowers it
     * by one.
     */
    int totleTime = 60;

    public DiscoverPayDialog(Context context) {
        this.context = context;
        // The constructor is the only writer of view, so this block always runs exactly once per
        // instance.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_dicoverpay, null);
            ButterKnife.bind(this, view);
            UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
            String amount = "" + userLoginBean.getDiscover_call_charge_amount();
            // Integer division: a stored charge time of 90 becomes "1", and 59 becomes "0".
            String time = "" + userLoginBean.getDiscover_call_charge_time() / 60;
            String hint = String.format(context.getResources().getString(R.string.dialog_discoverpay), amount, time);
            tvHint.setText(hint);
            dialog = new Dialog(context);
            dialog.setContentView(view);
            // The back key cannot close it; only tvCancel, the countdown reaching zero, or a call
            // to dismiss() ends it.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * ButterKnife binds this only to tvCancel, so the switch has a single case.
     */
    @OnClick(R.id.tvCancel)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    public void show(View.OnClickListener addTimeListener) {
        if (!dialog.isShowing() && dialog != null) {
            // Resetting here makes a second show() start from 60 rather than from where the last
            // countdown stopped.
            totleTime = 60;
            dialog.show();
            // Set on every show, so the latest caller's listener replaces any earlier one.
            tvAddTime.setOnClickListener(addTimeListener);
            subscription = Observable.interval(1, TimeUnit.SECONDS)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            tvTime.setText(totleTime + "");
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Trace: the first tick shows 59, and the 60th tick shows 0 and
                            // dismisses.
                            totleTime--;
                            tvTime.setText(totleTime + "");
                            if (totleTime <= 0)
                                dismiss();
                        }
                    });
        }

    }

    /**
     * The running countdown, kept so dismiss() can stop it. Each show() replaces it.
     */
    Subscription subscription;

    /**
     * Acts only while the dialog is showing. Unsubscribing stops further ticks, so totleTime stays
     * frozen until the next show() resets it.
     */
    public void dismiss() {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
            if (subscription != null && !subscription.isUnsubscribed())
                subscription.unsubscribe();
        }
    }

}
