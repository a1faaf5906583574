/*
 * Saves a phone number for the logged-in user. save trims the input, shows the loading dialog and
 * calls LoginBiz.saveSelfMobile; the request runs on the io scheduler and the reply is handled on
 * the main thread. init must run before any click, because it creates the dialog and the biz
 * object that save uses.
 */
package com.zenrafen.live.fuzz.module.login;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.NumInsertBean;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks a Facebook user for a phone number when the login reply wants one (show_mobilePage) and
 * saves it (POST saveSelfMobile); once saved the result is 1000 and the caller opens MainActivity.
 */
public class PhoneNumberActivity extends BaseActivity {

    @BindView(R.id.etMobile)
    EditText etMobile;

    LoadingDialog loading;
    LoginBiz biz;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_phone_number;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        loading = new LoadingDialog(this);
        biz = new ILoginBiz();
    }

    @OnClick(R.id.btnSave)
    public void save() {
        // The input is trimmed, so text made only of spaces counts as empty. No other format check
        // is made here.
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showAlert("Please enter your phone number");
            return;
        }
        loading.showLoading();
        // Callbacks are observed on the main thread because they dismiss the dialog, show alerts
        // and finish the activity.
        biz.saveSelfMobile(getUserInfo().getUsername(), mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NumInsertBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        showAlert(getString(R.string.Network_failed));
                    }

                    @Override
                    public void onNext(NumInsertBean bean) {
                        loading.dismiss();
                        // There are three outcomes. A null bean is treated like a network failure;
                        // success 1 closes the screen with result 1000; any other value shows the
                        // server message, or the generic error text when that message is empty.
                        if (bean == null) {
                            showAlert(getString(R.string.Network_failed));
                        } else if (bean.getSuccess() == 1) {
                            setResult(1000);
                            finish();
                        } else {
                            showAlert(TextUtils.isEmpty(bean.getMessage()) ? getString(R.string.alert_error) : bean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here too, because the activity can be destroyed while a request
        // is still pending.
        loading.dismiss();
        super.onDestroy();
    }
}
