/*
 * Builds a rating card in code: a title, a five-star bar that moves in whole stars, and Not now
 * and Submit buttons. Submit rounds the current rating, disables itself and sends an Rx request on
 * the io scheduler. The result is delivered on the main thread to done(). done() resets the button
 * from the current rating. On success it dismisses the dialog; on failure it leaves the dialog
 * open so the user can try again.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EarnCreditBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the user to rate the app with 1 to 5 stars and posts the rating (LoginBiz.rate, fields
 * username, type=rate, star; hs2 is added by the biz). A toast tells whether it was sent.
 */
public class RateDialog extends Dialog {
    private final Activity activity;
    private final RatingBar ratingBar;
    private final Button btnSubmit;
    /**
     * Created lazily on the first submit and reused for any retries.
     */
    private LoginBiz biz;

    public RateDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        // 16dp converted to pixels for the current screen density; at density 2.0 that is 32
        // pixels. The value is used as padding on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("Enjoying the app? Rate us!");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // With a step of 1, the rating only takes whole values from 0 to 5, and 0 means no star
        // has been chosen yet.
        ratingBar.setStepSize(1f);
        ratingBar.setRating(0);
        root.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button btnLater = new Button(activity);
        btnLater.setText("Not now");
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(btnLater);
        btnSubmit = new Button(activity);
        btnSubmit.setText("Submit");
        // Starts disabled because the bar starts at zero stars.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.round turns, for example, 3.0f into 3. The step size keeps the float whole,
                // so rounding never changes the chosen count.
                submit(Math.round(ratingBar.getRating()));
            }
        });
        buttons.addView(btnSubmit);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Submitting needs at least one star.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // fromUser is ignored, so the button also follows ratings that are set in code.
                btnSubmit.setEnabled(rating >= 1);
            }
        });
        setContentView(root);
    }

    private void submit(int stars) {
        // A missing user or a null username is sent as an empty username rather than stopping the
        // request.
        UserLoginBean user = App.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", user == null || user.getUsername() == null ? "" : user.getUsername());
        params.put("type", "rate");
        params.put("star", String.valueOf(stars));
        // Disabled while the request runs so a second tap cannot post the same rating again;
        // done() turns it back on.
        btnSubmit.setEnabled(false);
        if (biz == null) {
            biz = new ILoginBiz();
        }
        // The network call runs on the io scheduler, and its callbacks arrive on the main thread,
        // where done() updates the button, shows toasts and dismisses.
        biz.rate(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EarnCreditBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request counts as not sent.
                        done(false);
                    }

                    @Override
                    public void onNext(EarnCreditBean bean) {
                        // A null bean also counts as a failure; the bean's contents are not
                        // checked.
                        done(bean != null);
                    }
                });
    }

    private void done(boolean sent) {
        // The button is re-enabled from the live rating rather than forced on, so it keeps to the
        // same one-star rule as the bar's listener.
        btnSubmit.setEnabled(ratingBar.getRating() >= 1);
        // When the activity is finishing, no toast is shown and the dialog is not dismissed; only
        // the button state above is reset.
        if (activity.isFinishing()) {
            return;
        }
        if (sent) {
            Toast.makeText(activity, "Thanks for your rating!", Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            Toast.makeText(activity, "Could not send the rating, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
