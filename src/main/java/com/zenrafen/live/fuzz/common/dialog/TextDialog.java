/*
 * Builds a one-line input bar at full width along the bottom of the screen, with the keyboard
 * asked to open and the window resized to stay above it. The keyboard action, Enter and the Send
 * label all reach the caller's listener with the action id set to IME_ACTION_SEND, so the caller
 * handles only one case. The keyboard paths pass the real key event, while the label passes null.
 * On any close, including a touch outside, the field is cleared before the caller's dismiss
 * listener runs.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;

/**
 * Bottom input bar for chat text: an EditText with a Send button. Sending (the keyboard's send
 * action, Enter, or the button) calls the caller's OnEditorActionListener, which reads
 * getContent() and dismisses; the text is cleared whenever the dialog closes.
 */
public class TextDialog extends Dialog {
    private final EditText editText;
    /**
     * Never checked for null: every send path calls it directly.
     */
    private final TextView.OnEditorActionListener sendListener;

    public TextDialog(Activity activity, TextView.OnEditorActionListener sendListener,
                      final DialogInterface.OnDismissListener dismissListener) {
        super(activity, R.style.BottomDialogStyle);
        this.sendListener = sendListener;
        int pad = dp(8);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setHint("Say something...");
        // Zero width with weight 1 lets the field take all the width that the Send label leaves
        // free.
        root.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView send = new TextView(activity);
        send.setText("Send");
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        send.setTextColor(Color.BLACK);
        // The label gets double padding on its left to separate it from the field: 16dp on the
        // left and 8dp on the other sides.
        send.setPadding(pad * 2, pad, pad, pad);
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // STATE_VISIBLE asks for the keyboard when the window gains focus, and ADJUST_RESIZE
            // shrinks the window so the bar stays visible above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter can arrive as a key event whose action id is not IME_ACTION_SEND. Only its
                // ACTION_DOWN half counts, so one press sends once instead of twice.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEND || enter) {
                    // The caller's return value decides whether the editor event is consumed.
                    // Other editor actions return false and fall through to default handling.
                    return TextDialog.this.sendListener.onEditorAction(v, EditorInfo.IME_ACTION_SEND, event);
                }
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the label passes a null KeyEvent, so the caller's listener must accept
                // a null event.
                TextDialog.this.sendListener.onEditorAction(editText, EditorInfo.IME_ACTION_SEND, null);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared before the caller's listener runs, so the text must be read
                // with getContent before dismissing, not from inside the dismiss listener.
                editText.setText("");
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * The typed text, trimmed.
     */
    public String getContent() {
        // Whitespace-only input gives an empty string, which the caller can test to skip empty
        // messages.
        return editText.getText().toString().trim();
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show() has attached the window.
        editText.requestFocus();
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; for example, 8dp at
     * density 2.0 gives 16.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
