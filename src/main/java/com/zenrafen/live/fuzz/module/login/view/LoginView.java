/*
 * Callback interface a login screen implements to receive an error message or the user bean after
 * sign-up, login or third-party login.
 */
package com.zenrafen.live.fuzz.module.login.view;

import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import org.json.JSONObject;

public interface LoginView {

    void showError(String error);

    void signComplete(UserLoginBean bean);

    void loginComplete(UserLoginBean bean);

    void faceBookLoginComplete(UserLoginBean bean, JSONObject object);
}
