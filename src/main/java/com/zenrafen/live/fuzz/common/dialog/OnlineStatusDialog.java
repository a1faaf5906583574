/*
 * Shows a bottom sheet with show, hide and cancel choices, built once in the constructor exactly
 * like the amount sheet. Show and hide call OnlinePresenter.updateOnlineStatus with
 * ParamUtil.ONLINE_STATUS or ParamUtil.LEAVE_STATUS, and both send the user's stored online gift
 * amount from LocalUserInfo unchanged. Cancel only closes the sheet. The sheet also closes after
 * either update request is handed to the presenter, without waiting for its result.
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
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;

public class OnlineStatusDialog {
    @BindView(R.id.tvShow)
    TextView tvShow;
    @BindView(R.id.tvHide)
    TextView tvHide;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    Dialog dialog;
    View view;

    Context context;
    OnlinePresenter presenter;

    public OnlineStatusDialog(Context context, OnlinePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // A fresh instance always has a null view, so inflation, binding and window setup happen
        // once per constructor call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_onlinestatus, null);
            ButterKnife.bind(this, view);
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            // Cancelable, so the back key can close the sheet without sending any update.
            dialog.setCancelable(true); // 用户可以点击后退键关闭Dialog
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: the sheet fills the width at the bottom
            // of the screen and wraps its content's height.
            layoutParams.width = -1;
            layoutParams.height = -2;
            window.setAttributes(layoutParams);
        }

    }


    @OnClick({R.id.tvShow, R.id.tvHide, R.id.tvCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvShow:
                // Logs the amount that the following call will send, tagged with the chosen
                // action.
                Mlog.e("show----"+LocalUserInfo.getUserInfo().getOnline_gift_amount());
                // Only the status constant changes here; the gift amount is read from the locally
                // cached user info, so it reflects whatever was last stored there.
                presenter.updateOnlineStatus(ParamUtil.ONLINE_STATUS,LocalUserInfo.getUserInfo().getOnline_gift_amount());
                dialog.dismiss();
                break;
            case R.id.tvHide:
                Mlog.e("hide----"+LocalUserInfo.getUserInfo().getOnline_gift_amount());
                presenter.updateOnlineStatus(ParamUtil.LEAVE_STATUS,LocalUserInfo.getUserInfo().getOnline_gift_amount());
                dialog.dismiss();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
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
}
