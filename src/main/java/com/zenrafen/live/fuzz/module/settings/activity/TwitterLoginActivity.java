/*
 * Runs a Twitter sign-in through the Twitter SDK's login button. The button's callback closes the
 * activity with RESULT_OK on success and shows the error text on failure. onActivityResult must
 * pass results to the button, or the callback never fires.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.utils.Mlog;

/**
 * Signs in with Twitter through the Twitter login button; signed in, it returns RESULT_OK, and
 * twitter_cancel closes it.
 */
public class TwitterLoginActivity extends BaseActivity {

    @BindView(R.id.twitter_but)
    TwitterLoginButton loginButton;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_twitter_login;
    }

    @Override
    protected void init() {
        // The callback must be set in init(), before the user can tap the button.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Mlog.e("twitter signed in: " + result.data.getUserName());
                // Only the result code is returned; the session is not put into the result intent.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(TwitterException exception) {
                // On failure the activity stays open, so the user can try again or cancel.
                showMsg(exception.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button's sign-in screen reports back through here.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.twitter_cancel)
    public void Click(View view) {
        finish();
    }
}
