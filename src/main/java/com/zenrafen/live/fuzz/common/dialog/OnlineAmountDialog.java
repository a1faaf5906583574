/*
 * Shows a bottom sheet with three choices: two send an online-status update through the
 * OnlinePresenter passed in, and the third only closes the sheet. The constructor inflates the
 * layout, binds the views and builds the Dialog once, so show and dismiss only toggle that window.
 * Both update choices pass the user's current online status from LocalUserInfo unchanged, together
 * with a fixed amount string, and every choice closes the sheet.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.presenter.OnlinePresenter;

public class OnlineAmountDialog {
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvAccept)
    TextView tvAccept;
    @BindView(R.id.tvNotAccept)
    TextView tvNotAccept;
    Dialog dialog;
    View view;
    Context context;

    OnlinePresenter presenter;

    public OnlineAmountDialog(Context context, OnlinePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // view is always null in a new instance, so this block runs on every construction and the
        // dialog exists once the constructor returns.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_onlineamount, null);
            ButterKnife.bind(this, view);
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            dialog.setCancelable(true); // 用户可以点击后退键关闭Dialog
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -1 and -2 are the raw values of MATCH_PARENT and WRAP_CONTENT, so the sheet spans
            // the full screen width and is only as tall as its content.
            layoutParams.width = -1;
            layoutParams.height = -2;
            window.setAttributes(layoutParams);
        }
    }

    public void show() {
        if (!dialog.isShowing() && dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.tvAccept, R.id.tvNotAccept, R.id.tvCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAccept:
                // The stored online status goes along as it is, and only the amount string differs
                // between this branch ("1000") and the not-accept branch ("0").
                presenter.updateOnlineStatus(LocalUserInfo.getUserInfo().getOnline_sataus(), "1000");
                dialog.dismiss();
                break;
            case R.id.tvNotAccept:
                presenter.updateOnlineStatus(LocalUserInfo.getUserInfo().getOnline_sataus(), "0");
                dialog.dismiss();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
        }
    }
}
