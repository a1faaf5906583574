/*
 * Checks the first sign-up form and passes the entered values to SignFinishActivity as extras,
 * then waits for its result. When that screen reports success, this one returns the same code and
 * closes, so the caller sees one signed-in outcome for both steps. Any other result from the
 * second step leaves this form open for editing.
 */
package com.zenrafen.live.fuzz.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;

/**
 * First sign-up step: username, e-mail and password, then SignFinishActivity registers. Result 1000
 * means signed up and logged in (the caller opens MainActivity), 1003 that the user chose to log
 * in instead (the caller opens the login form).
 */
public class SignActivity extends BaseActivity {

    public static final int RESULT_SIGNED_IN = 1000;
    public static final int RESULT_TO_LOGIN = 1003;
    /**
     * This request code is used only to recognise SignFinishActivity's reply in onActivityResult.
     */
    private static final int REQUEST_FINISH = 999;

    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etPwd)
    EditText etPwd;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
    }

    /**
     * Username and password need at least 6 characters each, as the login form asks for.
     */
    @OnClick(R.id.btnNext)
    public void next() {
        String username = etUsername.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        // The checks run in order: empty fields, then length, then e-mail, and only the first
        // failure is shown. E-mail is not part of the empty check, so username "abcdef", password
        // "123456" and an empty e-mail fail only the address pattern.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showAlert(getString(R.string.invalidate_account_empty));
        } else if (username.length() < 6 || password.length() < 6) {
            showAlert("Username and password need at least 6 characters");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showAlert("Please enter a valid e-mail address");
        } else {
            Intent intent = new Intent(this, SignFinishActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            startActivityForResult(intent, REQUEST_FINISH);
            // The slide animation is set right after startActivityForResult, so it applies to this
            // transition.
            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
        }
    }

    @OnClick(R.id.tvLogin)
    public void toLogin() {
        setResult(RESULT_TO_LOGIN);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_SIGNED_IN is forwarded. Going back from the second step returns another
        // code, which is ignored here.
        if (requestCode == REQUEST_FINISH && resultCode == RESULT_SIGNED_IN) {
            setResult(RESULT_SIGNED_IN);
            finish();
        }
    }
}
