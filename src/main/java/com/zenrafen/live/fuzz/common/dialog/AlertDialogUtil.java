/*
 * Static helpers that immediately show a one-button alert, a short toast, or a two-button
 * confirmation.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zenrafen.live.fuzz.R;

public class AlertDialogUtil {

    /**
     * The single button uses dialog_ok as its label; with no listener, pressing it just closes the
     * alert.
     */
    public static void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context, R.style.alert)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_ok, null)
                .show();
    }

    public static void showAlert(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, R.style.alert)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_ok, listener)
                .show();
    }

    /**
     * Same as the String version, but msg is a string resource id.
     */
    public static void showAlert(Context context, int msg) {
        new AlertDialog.Builder(context, R.style.alert)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_ok, null)
                .show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cannot be dismissed by back or an outside tap. The negative button closes it without a
     * callback, and only the positive button reaches listener. It uses the default theme, not
     * R.style.alert.
     */
    public static void showMessAlter(Context context, String msg,String negtxt,String postxt, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg).setCancelable(false)
                .setNegativeButton(negtxt, null)
                .setPositiveButton(postxt, listener)
                .show();

    }



}
