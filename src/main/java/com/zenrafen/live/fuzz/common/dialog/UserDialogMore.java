/*
 * Shows a bottom-anchored, full-width action sheet for a user, with rows for block or unblock,
 * silence, and cancel. One constructor sends every row click to a listener the caller supplies.
 * The other keeps the user bean, a CommonPresenter and the silence DAO, and sends clicks to
 * moreClickListener. Both show overloads set the block row's label from a block flag and show or
 * hide the silence row before displaying the sheet; the three-argument form also stores the room
 * id that the silence row records. Block asks for confirmation first and unblock acts at once;
 * each then updates the bean's flag, calls the presenter and shows a result alert.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EventSilenceBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.model.greendaobean.SilenceGreen;
import com.zenrafen.live.fuzz.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.Mlog;

import org.greenrobot.eventbus.EventBus;

public class UserDialogMore {
    UserInfoBean bean;
    Context context;
    View view;
    Dialog dialog;
    CommonPresenter presenter;
    TextView tvBlock, tvSilence;

    String roomId;
    SilenceGreenDao silenceGreenDao;


    /**
     * Only the bean constructor attaches this handler, and only that constructor sets the bean,
     * context, presenter and DAO it reads. If the bean's username matches the logged-in user, the
     * block row opens the profile editor instead of blocking. Otherwise ifblock 0 picks block()
     * and any other value picks unBlock(). Every handled row dismisses the sheet at the end. For
     * block, the confirmation AlertDialog is a separate window, so it stays open after the sheet
     * closes.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvBlock:
                    Mlog.e("user-----" + bean.getNickname());
                    if (bean.getUsername().equals(App.getUserInfo().getUsername())) {
                        Intent intent = new Intent(context, EditProfileActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (bean.getIfblock() == 0) {
                            block();
                        } else {
                            unBlock();
                        }
                    }
                    dismiss();
                    break;
                case R.id.tvCancelMore:
                    dismiss();
                    break;

                case R.id.tvSilence:
                    // The stored record pairs this username with roomId, which only the
                    // three-argument show sets, so it is null if that overload was never called.
                    // The EventBus post then hands the username and nickname to any subscriber on
                    // the default bus.
                    SilenceGreen silenceGreen = new SilenceGreen(null, bean.getUsername(), roomId);
                    silenceGreenDao.insert(silenceGreen);
                    EventBus.getDefault().post(new EventSilenceBean(bean.getUsername(), bean.getNickname()));
                    dismiss();
                    break;
            }
        }
    };


    /**
     * Sets only the dialog and the two row views. Context, bean, presenter and silenceGreenDao
     * stay unset, and the caller's listener receives clicks on all three rows.
     */
    public UserDialogMore(Context context, View.OnClickListener listener) {
        if (this.view == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_more, null);
            view.findViewById(R.id.tvCancelMore).setOnClickListener(listener);
            tvBlock = (TextView) view.findViewById(R.id.tvBlock);
            tvSilence = (TextView) view.findViewById(R.id.tvSilence);
            tvBlock.setOnClickListener(listener);
            tvSilence.setOnClickListener(listener);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height make the sheet span the
            // screen width and stand only as tall as its visible rows.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }


    public UserDialogMore(Context context, UserInfoBean bean) {
        if (this.view == null) {
            this.context = context;
            this.bean = bean;
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_more, null);
            presenter = new CommonPresenter();
            // Taken from the shared greenDAO session; only the silence row uses it.
            silenceGreenDao = GreenDaoManager.getInstance().getmDaoSession().getSilenceGreenDao();

            view.findViewById(R.id.tvCancelMore).setOnClickListener(moreClickListener);
            tvBlock = (TextView) view.findViewById(R.id.tvBlock);
            tvSilence = (TextView) view.findViewById(R.id.tvSilence);
            tvBlock.setOnClickListener(moreClickListener);
            tvSilence.setOnClickListener(moreClickListener);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * An isBlock of 0 labels the row "block" and any other value labels it "unblock". The block
     * row uses the menu_top background while the silence row is visible and menu_yuan once that
     * row is GONE.
     */
    public void show(int isBlock, boolean showSilence) {
        if (isBlock == 0) {
            tvBlock.setText(R.string.dialog_block);
        } else {
            tvBlock.setText(R.string.dialog_unblock);
        }
        if (showSilence) {
            tvSilence.setVisibility(View.VISIBLE);
            tvBlock.setBackgroundResource(R.drawable.menu_top);
        } else {
            tvSilence.setVisibility(View.GONE);
            tvBlock.setBackgroundResource(R.drawable.menu_yuan);
        }
        dialog.show();
    }

    /**
     * Same layout rules as the two-argument show, but it also keeps roomId for the record that the
     * silence row inserts.
     */
    public void show(int isBlock, boolean showSilence, String roomId) {
        this.roomId = roomId;
        if (isBlock == 0) {
            tvBlock.setText(R.string.dialog_block);
        } else {
            tvBlock.setText(R.string.dialog_unblock);
        }
        if (showSilence) {
            tvSilence.setVisibility(View.VISIBLE);
            tvBlock.setBackgroundResource(R.drawable.menu_top);
        } else {
            tvSilence.setVisibility(View.GONE);
            tvBlock.setBackgroundResource(R.drawable.menu_yuan);
        }
        dialog.show();
    }



    /**
     * Closes the sheet if a Dialog exists; calling it again has no further effect.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The nickname is formatted into dialog_msg_block, and the negative button has no listener, so
     * cancelling only closes the confirmation. On confirm, the logged-in user blocks bean's user.
     * ifblock is set to 1 as soon as presenter.block returns, and the success alert follows.
     */
    private void block() {
        String msg = context.getResources().getString(R.string.dialog_msg_block);
        new AlertDialog.Builder(context)
                .setMessage(String.format(msg, bean.getNickname()))
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.block(App.getUserInfo().getUsername(), bean.getUsername());
                        bean.setIfblock(1);
                        String msg = context.getResources().getString(R.string.alert_block);
                        AlertDialogUtil.showAlert(context, String.format(msg, bean.getNickname()));
                    }
                }).show();

    }

    /**
     * Unlike block, there is no confirmation step. The local flag is cleared first, then the
     * presenter is called and the alert is shown.
     */
    private void unBlock() {
        bean.setIfblock(0);
        presenter.unBlock(App.getUserInfo().getUsername(), bean.getUsername());
        String msg = context.getResources().getString(R.string.alert_unblock);
        AlertDialogUtil.showAlert(context, String.format(msg, bean.getNickname()));
    }
}
