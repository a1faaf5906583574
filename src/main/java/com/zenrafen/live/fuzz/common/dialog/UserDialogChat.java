/*
 * Confirmation popup shown before a chat opens. It starts blank, is filled with an alert message,
 * and sends clicks on both its buttons to the listener it is given, so that listener must handle
 * the tvCancelChat and tvContinue ids.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

public class UserDialogChat
{
    private TextView tvAlert;
    private TextView tvCancel;
    private TextView tvContinue;
    private View view;
    private android.app.Dialog dialog;
    private View container;

    public UserDialogChat(Context context, View.OnClickListener l){
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_make_sure_chat, null);
            container = view.findViewById(R.id.container);
            tvAlert = (TextView)view.findViewById(R.id.tvAlert);
            tvCancel = (TextView)view.findViewById(R.id.tvCancelChat);
            tvContinue = (TextView)view.findViewById(R.id.tvContinue);
            tvCancel.setOnClickListener(l);
            tvContinue.setOnClickListener(l);
            dialog = new android.app.Dialog(context, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCancelable(true);
        }
    }

    /**
     * Shows an empty frame with no buttons until bindData or bindMsgShow fills it.
     */
    public void show(){
        container.setVisibility(View.INVISIBLE);
        tvAlert.setText("");
        tvCancel.setVisibility(View.INVISIBLE);
        tvContinue.setVisibility(View.INVISIBLE);
        dialog.show();
    }

    /**
     * Does the same as bindData and also shows the dialog, for a caller that already has the
     * message.
     */
    public void bindMsgShow(String msg){
        container.setVisibility(View.VISIBLE);
        tvAlert.setText(msg);
        tvCancel.setVisibility(View.VISIBLE);
        tvContinue.setVisibility(View.VISIBLE);
        dialog.show();
    }

    public void bindData(String msg){
        container.setVisibility(View.VISIBLE);
        tvAlert.setText(msg);
        tvCancel.setVisibility(View.VISIBLE);
        tvContinue.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false if the dialog does not exist.
     */
    public boolean isShow(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
