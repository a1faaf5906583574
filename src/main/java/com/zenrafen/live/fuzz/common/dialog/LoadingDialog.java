/*
 * Wraps a loading dialog with a tip label, built once in init(). Each show variant sets
 * cancelability first: the plain one blocks the back key, and the listener one allows cancelling
 * and reports it.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

public class LoadingDialog {
    private Context context;
    private Dialog loading;
    private TextView txt;
    private View v;

    public LoadingDialog(Context context) {
        this.context = context;
        init();

    }

    private void init() {
        // v is set only here, so the view and dialog are built once.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            txt = (TextView) v.findViewById(R.id.tvTip);
            loading = new Dialog(context, R.style.dialog);
            loading.setContentView(v);
            loading.setCancelable(false);
        }
    }

    public void setTxt(String s) {
        txt.setText(s);
    }

    /**
     * The int is an Android string resource id, not a number to display.
     */
    public void setTxt(int s) {
        txt.setText(s);
    }


    public void showLoading() {
        if (loading == null)
            init();
        loading.setCancelable(false);
        loading.show();
    }

    public void showLoading(DialogInterface.OnCancelListener listener) {
        if (loading == null)
            init();
        // Stays cancelable until a later plain showLoading() switches it back.
        loading.setCancelable(true);
        loading.setOnCancelListener(listener);
        loading.show();
    }

    public void dismiss() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public boolean isShow() {
        return loading.isShowing();
    }

}
