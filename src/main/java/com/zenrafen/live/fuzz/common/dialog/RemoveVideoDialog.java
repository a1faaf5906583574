/*
 * Builds the confirm card in code: a message line above right-aligned Cancel and red Delete
 * buttons. The message starts with a count of 0, and the caller updates it through setDeleteText
 * as the selection changes. Delete does nothing until setDeleteListener is called. Delete also
 * never dismisses the dialog itself, so the caller's listener must do that if it wants the dialog
 * to close.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

/**
 * Confirmation before deleting the selected stories: says how many are selected and offers
 * Cancel and Delete. What Delete does is set by the caller (setDeleteListener).
 */
public class RemoveVideoDialog extends Dialog {
    private final TextView tvMessage;
    private final Button btnDelete;

    public RemoveVideoDialog(Activity activity) {
        super(activity, R.style.dialog);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        tvMessage = new TextView(activity);
        tvMessage.setTextColor(Color.BLACK);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The bottom padding separates the message from the buttons by the same 16dp used around
        // the card.
        tvMessage.setPadding(0, 0, 0, pad);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button btnCancel = new Button(activity);
        // Cancel only dismisses the dialog; no caller hook runs.
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(btnCancel);
        btnDelete = new Button(activity);
        btnDelete.setText(R.string.Delete);
        btnDelete.setTextColor(Color.RED);
        buttons.addView(btnDelete);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Gives the message a value before any caller sets one, so the dialog never shows an empty
        // message.
        setDeleteText("0");
    }

    /**
     * Shows how many videos will be deleted.
     */
    public void setDeleteText(String count) {
        // count is inserted exactly as given: "3" yields "Delete 3 selected video(s)?". It is not
        // checked to be a number.
        tvMessage.setText("Delete " + count + " selected video(s)?");
    }

    public void setDeleteListener(View.OnClickListener listener) {
        // Replaces any earlier listener. With null, a tap on Delete does nothing.
        btnDelete.setOnClickListener(listener);
    }
}
