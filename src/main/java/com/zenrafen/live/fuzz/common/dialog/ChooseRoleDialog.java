/*
 * Builds a cancelable bottom sheet from dialog_choose_role that spans the screen width and wraps
 * its content height. Every option and cancel send their click to one shared listener, which tells
 * them apart by view. The second constructor also sets a title from a string resource and shows
 * and wires an extra tvEveryone option. show and dismiss do nothing when no dialog exists.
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

import com.zenrafen.live.fuzz.R;

public class ChooseRoleDialog {

    Dialog dialog;
    View view;
    TextView title;

    public ChooseRoleDialog(Context context, View.OnClickListener click) {
        if(view == null) {
            // BottomDialogStyle together with bottom gravity anchors the sheet to the lower edge
            // of the screen.
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_role, null);
            view.findViewById(R.id.tvTop).setOnClickListener(click);
            view.findViewById(R.id.tvBottom).setOnClickListener(click);
            view.findViewById(R.id.tvVersatile).setOnClickListener(click);
            view.findViewById(R.id.tvCancel).setOnClickListener(click);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // 设置窗口宽度为充满全屏
            WindowManager.LayoutParams lp = window.getAttributes();
            // Content height and full width: the sheet spans the screen only as tall as its
            // options need.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            window.setAttributes(lp);
        }
    }

    /**
     * tv is a string resource id passed to setText(int); an id that does not exist throws
     * Resources.NotFoundException.
     */
    public ChooseRoleDialog(Context context, View.OnClickListener click, int tv) {
        if(view == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_role, null);
            title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText(tv);
            // tvEveryone is made visible only here; the first constructor leaves it as the layout
            // defines it.
            view.findViewById(R.id.tvEveryone).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvEveryone).setOnClickListener(click);
            view.findViewById(R.id.tvTop).setOnClickListener(click);
            view.findViewById(R.id.tvBottom).setOnClickListener(click);
            view.findViewById(R.id.tvVersatile).setOnClickListener(click);
            view.findViewById(R.id.tvCancel).setOnClickListener(click);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // 设置窗口宽度为充满全屏
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            window.setAttributes(lp);
        }
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
