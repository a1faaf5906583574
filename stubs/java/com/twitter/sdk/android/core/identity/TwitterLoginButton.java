/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core.identity): the sign-in button. */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * A Button that signs in on a click. There is no Twitter here: the sign-in succeeds only for a
 * user name that a run or test handed over with {@link #setNextUser(String)}; otherwise it fails.
 */
public class TwitterLoginButton extends Button {

    private static String nextUser;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public static void setNextUser(String userName) {
        nextUser = userName;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * Empty: sign-in never leaves the app, while the SDK's button passes the result of Twitter's
     * sign-in screen on from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        // Without a callback the click is ignored, and the handed-over user waits for a later
        // click.
        if (callback == null) {
            return;
        }
        String user = nextUser;
        nextUser = null;
        if (user == null) {
            callback.failure(new TwitterException("Twitter sign-in is not available"));
        } else {
            callback.success(new Result<>(new TwitterSession(user)));
        }
    }
}
