/*
 * Account login screen where the user types a username and password, with links to sign-up,
 * password reset and Facebook login. Text changes keep the login button enabled only while both
 * fields hold more than five characters, and a tap checks them again before the signed request is
 * built for LoginPresenter. Success saves the user, posts an EventNotify so LoginActivity closes,
 * and opens the main screen; Facebook logins may pass through PhoneNumberActivity first. Child
 * screens use request code 999, and every other request code is passed to the Facebook SDK.
 */
package com.zenrafen.live.fuzz.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.EventNotify;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.common.WebActivity;
import com.zenrafen.live.fuzz.module.login.view.LoginView;
import com.zenrafen.live.fuzz.presenter.LoginPresenter;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.MD5Help;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginInputActivity extends BaseActivity implements TextWatcher, LoginView {

    @BindView(R.id.etUsername)
    EditText etUserName;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.ivConnectFace)
    ImageView ivConnectFace;
    @BindView(R.id.ivSignEmail2)
    ImageView ivSignEmail2;

    private CallbackManager callbackManager;
    LoadingDialog loading;
    LoginPresenter presenter;

    /**
     * Set by invalidate from the trimmed fields, or from the stored account in init. login() sends
     * them and loginComplete saves them.
     */
    String username;
    String password;
    String uuid;
    String deviceIdfa;

    /**
     * Reused by each facebookLogin(JSONObject) call, which overwrites the same keys.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Made once per activity by ParamUtil.makeVar1 and stored through ParamUtil.setVar1. It is
     * sent as var1 and hashed into var2 and sign.
     */
    String nonce;
    String sign;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_input;
    }

    @Override
    protected void init() {

        callbackManager = CallbackManager.Factory.create();

        loading = new LoadingDialog(this);

        uuid = ParamUtil.getUuid();
        deviceIdfa = ParamUtil.getDeviceIdfa();

        // The presenter answers through this activity's LoginView callbacks.
        presenter = new LoginPresenter(this,this,getUserInfo().getUsername());

        nonce = ParamUtil.makeVar1();
        Mlog.e("var1=" + nonce);
        ParamUtil.setVar1(nonce);

        // request signature built from the nonce and the device uuid
        sign = MD5Help.make(nonce + uuid);
        Mlog.e("var3=" + sign);

        // The listeners are added before the saved account is filled in below. That way setText
        // runs onTextChanged and enables the button when both saved values are long enough.
        etUserName.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);

        // Starts disabled; only onTextChanged turns it on.
        btnLogin.setEnabled(false);

        int type = getApp().getLoginType();
        // Only login type 1 prefills the fields, and only when both stored values are non-empty.
        // Unlike LoginActivity, no automatic login happens here.
        if(type == 1) {
            username = getApp().getAccount();
            password = getApp().getPassword();
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                etUserName.setText(username);
                etPwd.setText(password);
            }
        }

    }

    @OnClick(R.id.ivSignEmail2)
    public void sign() {
        Intent intent = new Intent(this, SignActivity.class);
        // Uses request code 999; a 1000 result from sign-up leads to toMain in onActivityResult.
        startActivityForResult(intent,999);
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @OnClick(R.id.btnLogin)
    public void btnLogin() {
        // invalidate also copies the trimmed text into username and password, which login() reads,
        // so it must run first.
        if(invalidate()) {
            login();
        }
    }

    /**
     * Returns true when neither trimmed field is empty; otherwise it shows an alert and returns
     * false. For example, a password of three spaces trims to "" and is rejected.
     */
    public boolean invalidate() {
        username = etUserName.getText().toString().trim();
        password = etPwd.getText().toString().trim();
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            AlertDialogUtil.showAlert(this, R.string.invalidate_account_empty);
            return false;
        }
        return true;
    }

    @OnClick(R.id.tvForgetPwd)
    public void toWebForgetPwd() {
        // Opens WebActivity with a fixed page address under the "weB_Url" extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("weB_Url", "http://app.example/forgetpwd");
        startActivity(intent);
    }

    @OnClick(R.id.tvTryCake)
    public void tryCake() {
        launchAppDetail("com.zenrafen.live.cake","com.android.vending");
    }

    @OnClick(R.id.ivConnectFace)
    public void facebookLogin() {
        // Starts the SDK login flow. Its result comes back through onActivityResult into
        // callbackManager, which fires the callback registered next.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Mlog.e("facebook登录成功:" + loginResult.getAccessToken());
                // A successful login triggers a Graph "me" request. Its asynchronous completion
                // hands the profile to facebookLogin(JSONObject).
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request failed. Here only an alert
                        // follows, with no SDK logout.
                        if (object == null) {
                            showAlert("SignTrues is Unable\nfacebook login failed", null);
                            return;
                        }
                        Mlog.e("object:" + object.toString());
                        facebookLogin(object);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "name,gender,picture.width(400).height(400),email,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the user sees nothing.
                Mlog.e("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                showAlert("SignTrues is Unable\nfacebook login failed",null);
            }
        });
    }

    /**
     * Account login (usertype 1): var2 is MD5Help.make of nonce + username, and sign is passed
     * separately to the presenter.
     */
    public void login() {
        loading.showLoading();
        String var2 = MD5Help.make(nonce + username);
        Map<String, String> params = new HashMap<>();
        params.put("usertype", "1");
        params.put("username", username);
        params.put("password", password);
        params.put("deviceIdfa", deviceIdfa);
        params.put("deviceUuid", deviceIdfa);
        params.put("version", ParamUtil.APP_VERSION);
        params.put("uuid", uuid);
        params.put("platform", ParamUtil.PLATFROM);
        params.put("var1", nonce);
        params.put("var2", var2);
        presenter.login(params,sign);
    }

    /**
     * Facebook login (usertype 2): the profile id becomes username, var2 hashes nonce + id, and
     * gender is always "3". The profile object goes along to the presenter for
     * faceBookLoginComplete.
     */
    public void facebookLogin(JSONObject object) {
        loading.showLoading();
        String username = object.optString("id");
        String nickname = object.optString("name");
        String email = object.optString("email");
        String imgurl = object.optJSONObject("picture").optJSONObject("data").optString("url");
        params.put("username", username);
        params.put("nickname", nickname);
        params.put("imgurl", imgurl);
        params.put("email", email);
        params.put("deviceIdfa", deviceIdfa);
        params.put("deviceUuid", deviceIdfa);
        params.put("uuid", uuid);
        params.put("version", ParamUtil.APP_VERSION);
        params.put("usertype", "2");
        params.put("gender", "3");
        params.put("platform", ParamUtil.PLATFROM);
        params.put("var1", nonce);
        params.put("var2", MD5Help.make(nonce + username));
        presenter.login(params,object,sign);
    }

    private void toMain() {
        // Posting EventNotify before leaving makes LoginActivity, which listens on the bus, finish
        // too, so going back from the main screen does not return to the login screens.
        EventBus.getDefault().post(new EventNotify());
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mlog.e("request = " + requestCode + " , result = " + resultCode);
        // From SignActivity or PhoneNumberActivity, result 1000 means the user is logged in, so
        // the main screen opens; other results leave this screen open.
        if (requestCode == 999) {
            if (resultCode == 1000) {
                toMain();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are checked on every change, since one watcher serves both. For example,
        // "alice1" and "secret" (six characters each) enable the button, while "alice" (five)
        // keeps it off.
        if(etUserName.getText().toString().trim().length() > 5 && etPwd.getText().toString().trim().length() > 5) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void signComplete(UserLoginBean bean) {

    }

    @Override
    public void loginComplete(UserLoginBean bean) {
        Mlog.e("user bean = " + GsonUtil.toJsonString(bean));
        getApp().saveLoginUser(bean);
        getApp().saveAccount(username,password);
        toMain();
        // This still runs after toMain calls finish, because finish only schedules the activity's
        // destruction.
        loading.dismiss();
    }

    @Override
    public void faceBookLoginComplete(UserLoginBean bean,JSONObject object) {
        Mlog.e("facebook user bean = " + GsonUtil.toJsonString(bean));
        getApp().saveLoginUser(bean);
        getApp().saveFacebookData(object);
        if(bean.getShow_mobilePage() == 1) {
            Intent intent = new Intent(this,PhoneNumberActivity.class);
            intent.putExtra("activity","MainActivity");
            startActivityForResult(intent,999);
            overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
        } else {
            toMain();
        }
        loading.dismiss();
    }

    @Override
    public void showError(String msg) {
        showAlert(msg);
        loading.dismiss();
    }

    @Override
    protected void onDestroy() {
        // This activity never registers with EventBus, so there is nothing to unregister here.
        loading = null;
        super.onDestroy();
    }
}
