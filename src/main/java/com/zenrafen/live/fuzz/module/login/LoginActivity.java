/*
 * Entry login screen that signs a user in with a saved account or through Facebook, and routes to
 * the account input and sign-up screens. init builds the nonce and signature and, depending on
 * getApp().getLoginType(), replays the stored login automatically. Both login paths build a
 * parameter map and hand it to LoginPresenter, which answers through the LoginView callbacks
 * loginComplete, faceBookLoginComplete or showError. Child screens are all started with request
 * code 999, and their result codes meet the Facebook SDK's results in onActivityResult. An
 * EventNotify on the bus closes this screen once LoginInputActivity has moved on to the main
 * screen.
 */
package com.zenrafen.live.fuzz.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.EventNotify;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.MainActivity;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Collects the Facebook SDK's activity results: it is registered with LoginManager in
     * facebookLogin() and fed from onActivityResult for every request code other than 999.
     */
    private CallbackManager callbackManager;
    LoadingDialog loading;
    LoginPresenter presenter;

    /**
     * Filled only from the stored account in init, and read by login() and loginComplete(); the
     * Facebook path uses its own local username instead.
     */
    String username;
    String password;
    String uuid;
    String deviceIdfa;

    /**
     * Field map reused by every facebookLogin(JSONObject) call, so each call overwrites the same
     * keys rather than starting from an empty map.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Made once per activity by ParamUtil.makeVar1 and stored back through ParamUtil.setVar1. It
     * is sent as var1 and put in front of the text hashed for both var2 and sign.
     */
    String nonce;
    String sign;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

        // Registered here so closeActivity receives EventNotify; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        callbackManager = CallbackManager.Factory.create();

        loading = new LoadingDialog(this);

        uuid = ParamUtil.getUuid();
        deviceIdfa = ParamUtil.getDeviceIdfa();

        presenter = new LoginPresenter(this,this,getUserInfo().getUsername());

        // The nonce must exist before sign is computed, because sign hashes it together with uuid.
        nonce = ParamUtil.makeVar1();
        ParamUtil.setVar1(nonce);

        // request signature built from the nonce and the device uuid
        sign = MD5Help.make(nonce + uuid);

        // Type 1 replays the saved account and password, but only when both are non-empty. Type 2
        // replays the saved Facebook profile JSON. Any other value waits for the user to act.
        int type = getApp().getLoginType();
        if(type == 1) {
            username = getApp().getAccount();
            password = getApp().getPassword();
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                login();
            }
        } else if(type == 2) {
            JSONObject object = getApp().getFacebookData();
            // The stored profile goes through the same request-building path as a fresh Graph
            // response.
            facebookLogin(object);
        }
    }

    @OnClick(R.id.tvTryCake)
    public void tryCake() {
        launchAppDetail("com.zenrafen.live.cake","com.android.vending");
    }

    @OnClick(R.id.tvLogin)
    public void toLoginInput() {
        Intent intent = new Intent(this, LoginInputActivity.class);
        // Request code 999 is shared by every child screen here, so onActivityResult tells them
        // apart only by result code.
        startActivityForResult(intent,999);
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @OnClick(R.id.ivSignEmail)
    public void sign() {
        Intent intent = new Intent(this, SignActivity.class);
        startActivityForResult(intent,999);
        overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
    }

    @OnClick(R.id.ivLoginFace)
    public void facebookLogin() {
        // Starts the SDK login flow. Its outcome returns through onActivityResult into
        // callbackManager, which then fires the callback registered on the next line.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Mlog.e("facebook登录成功:" + loginResult.getAccessToken());
                // On success, a Graph "me" request fetches the fields set below, and its
                // asynchronous completion calls facebookLogin(JSONObject).
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request failed, so the error is shown and
                        // the SDK session is logged out before another attempt.
                        if (object == null) {
                            showAlert("FBonError:" + response.getError());
                            LoginManager.getInstance().logOut();
                            return;
                        }
                        Mlog.e("object:" + object.toString());
                        facebookLogin(object);
                    }
                });
                Bundle parameters = new Bundle();
                // Asking for picture.width(400).height(400) nests the image URL under
                // picture.data.url, which is where facebookLogin(JSONObject) reads it.
                parameters.putString("fields", "name,gender,picture.width(400).height(400),email,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Mlog.e("cancel");
                // Logging out on cancel and on error clears the SDK session before the next
                // attempt.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException error) {
                Mlog.e(error.toString());
                showAlert("FBonError:" + error.toString());
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Builds the Facebook request (usertype 2) from the profile JSON. The Facebook id becomes
     * username, var2 hashes nonce + that id, and gender is always sent as 3. The local username
     * hides the field, so the stored account fields stay unchanged.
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
        // Passes the profile object along so the presenter can return it to faceBookLoginComplete,
        // which saves it.
        presenter.login(params,object,sign);
    }

    /**
     * Account login (usertype 1) from the username and password fields, with a fresh map on each
     * call. var2 is MD5Help.make of nonce + username, and sign travels as a separate argument.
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
        Mlog.e("var1:"+nonce+"-----var2:"+var2+"----var3:"+sign);
        presenter.login(params,sign);
    }

    private void toMain() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mlog.e("request = " + requestCode + " , result = " + resultCode);
        // For 999, result 1000 means a child screen finished logging in, so the main screen opens;
        // 1003 reopens the account input screen; other results leave this screen open.
        if (requestCode == 999) {
            if (resultCode == 1000) {
                toMain();
            } else if(resultCode == 1003) {
                toLoginInput();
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
    public void signComplete(UserLoginBean bean) {

    }

    @Override
    public void loginComplete(UserLoginBean bean) {
        loading.dismiss();
        Mlog.e("user bean = " + GsonUtil.toJsonString(bean));
        // Saves the returned user and then the username and password fields used for this login,
        // before leaving for the main screen.
        getApp().saveLoginUser(bean);
        getApp().saveAccount(username,password);
        toMain();
    }

    @Override
    public void faceBookLoginComplete(UserLoginBean bean,JSONObject object) {
        Mlog.e("facebook user bean = " + GsonUtil.toJsonString(bean));
        getApp().saveLoginUser(bean);
        getApp().saveFacebookData(object);
        // A show_mobilePage of 1 sends the user to PhoneNumberActivity first; its 1000 result
        // reaches toMain through onActivityResult.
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
        loading.dismiss();
        showAlert(msg);
    }


    @Override
    protected void onDestroy() {
        loading = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any EventNotify closes this screen. LoginInputActivity.toMain posts one, so this screen does
     * not stay under the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(EventNotify notify) {
        finish();
    }
}
