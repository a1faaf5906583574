/*
 * Shows a non-cancelable dialog with a message and one reward amount, either tokens or diamonds,
 * that the user closes with either of its two controls.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

public class AfterShareDialog implements View.OnClickListener {
    Dialog dialog;
    View view;
    TextView tvEarnmsg;
    TextView tvToken;
    TextView tvDiamond;
    Button butNice;
    ImageView ivClose;
    LinearLayout lineartoken;
    LinearLayout lineardiamond;

    /**
     * Because the dialog is not cancelable, the back key does not close it; only the two controls
     * or dismiss() do.
     */
    public AfterShareDialog(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_aftershare, null);
            tvEarnmsg = (TextView) view.findViewById(R.id.earnmsg);
            tvToken = (TextView) view.findViewById(R.id.tvtoken);
            tvDiamond = (TextView) view.findViewById(R.id.tvdiamond);
            butNice = (Button) view.findViewById(R.id.but_nice);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);
            lineartoken = (LinearLayout) view.findViewById(R.id.lineartoken);
            lineardiamond = (LinearLayout) view.findViewById(R.id.lineardiamond);
            butNice.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCancelable(false);
        }
    }


    /**
     * A token amount of exactly 0 selects the diamond row, and any other value, even a negative
     * one, selects the token row. For example, show(m, 0, 5) shows "+5" diamonds, show(m, 3, 5)
     * shows "+3" tokens and ignores the diamonds, and -2 tokens shows "+-2".
     */
    public void show(String earnmsg,int earntoken, int earndiamond) {
        if (dialog != null) {

            if (earntoken==0) {
                    tvEarnmsg.setText( earnmsg);
                    lineartoken.setVisibility(View.GONE);
                    lineardiamond.setVisibility(View.VISIBLE);
                    tvDiamond.setText("+"+earndiamond);
                    dialog.show();

            } else {
                tvEarnmsg.setText(earnmsg);
                lineardiamond.setVisibility(View.GONE);
                lineartoken.setVisibility(View.VISIBLE);
                tvToken.setText("+"+earntoken);
                dialog.show();
            }
        }
    }


    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both controls only dismiss; no result is reported to the caller.
        switch (v.getId()) {
            case R.id.but_nice:
                dialog.dismiss();
                break;
            case R.id.iv_close:
                dialog.dismiss();
                break;

        }
    }
}
