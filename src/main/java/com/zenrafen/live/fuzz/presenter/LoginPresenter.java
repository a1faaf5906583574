/*
 * Sends sign-up and login requests and reports the outcome to LoginView. Each request runs on the
 * IO scheduler and its reply is handled on the main thread. A reply is accepted only when success
 * is 1, var1 equals the key the caller passed in, and the returned username matches the requested
 * one ignoring case. Otherwise the server's message or the generic failure string is shown.
 */
package com.zenrafen.live.fuzz.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;
import com.zenrafen.live.fuzz.module.login.view.LoginView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter {
    LoginView view;
    LoginBiz biz;
    String selfName;
    Context context;
    public LoginPresenter(Context context, LoginView view, String name) {
        this.view = view;
        this.biz = new ILoginBiz();
        this.selfName = name;
        this.context = context;
    }

    /**
     * oldKey is the value the reply's var1 must equal before the sign-up is treated as complete.
     */
    public void signUp(Map<String, String> params, final String oldKey) {
        // params must contain "username": the value is lower-cased in onNext, so a null here would
        // throw when a success reply arrives.
        final String userName = params.get("username");
        biz.signUp(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserLoginBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("signup-onError:" + e.getMessage());
                e.printStackTrace();
                // Sign-up errors show the raw exception message. Both login methods show the
                // loginfailed string instead.
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(UserLoginBean user) {
                if (user != null) {
                    Mlog.e("signup-onNext:" + user.toString());
                    // For example, with "Alice" sent and "alice" returned, success 1 and a
                    // matching var1, the view completes the sign-up. A reply with success 1 that
                    // fails the key or name check, or success 0 with an empty message, is dropped
                    // with no feedback.
                    if (user.getSuccess() == 1 && user.getVar1().equals(oldKey) && userName.toLowerCase().equals(user.getUsername().toLowerCase())) {
                        view.signComplete(user);
                    } else if (user.getSuccess() == 0 && !TextUtils.isEmpty(user.getMessage())) {
                        view.showError(user.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Facebook variant: it applies the same acceptance rule and passes the JSONObject unchanged to
     * faceBookLoginComplete.
     */
    public void login(Map<String, String> params, final JSONObject object, final String oldkey) {
        final String userName = params.get("username");
        biz.login(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserLoginBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(context.getResources().getString(R.string.loginfailed));
            }

            @Override
            public void onNext(UserLoginBean user) {
                if (user != null) {
                    if (user.getSuccess() == 1 && user.getVar1().equals(oldkey) && userName.toLowerCase().equals(user.getUsername().toLowerCase())) {
                        view.faceBookLoginComplete(user, object);
                    } else if (user.getSuccess() == 0 && !TextUtils.isEmpty(user.getMessage())) {
                        view.showError(user.getMessage());
                    } else {
                        view.showError(context.getResources().getString(R.string.loginfailed));
                    }
                } else {
                    view.showError(context.getResources().getString(R.string.loginfailed));
                }

            }
        });
    }

    /**
     * Plain login. Unlike signUp, every rejected or empty reply ends in an error on the view.
     */
    public void login(Map<String, String> params, final String oldKey) {
        final String userName = params.get("username");
        biz.login(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserLoginBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(context.getResources().getString(R.string.loginfailed));
            }

            @Override
            public void onNext(UserLoginBean user) {
                if (user != null) {
                    Mlog.e("var1---" + user.getVar1());
                    Mlog.e("user-------------" + user.toString());
                    // var1 and username are read only when success is 1, since the && stops at the
                    // first false test.
                    if (user.getSuccess() == 1 && user.getVar1().equals(oldKey) && userName.toLowerCase().equals(user.getUsername().toLowerCase())) {
                        view.loginComplete(user);
                    } else if (user.getSuccess() == 0 && !TextUtils.isEmpty(user.getMessage())) {
                        view.showError(user.getMessage());
                    } else {
                        // This catch-all covers success 1 with a wrong key or name, success 0 with
                        // no message, and any other success value.
                        view.showError(context.getResources().getString(R.string.loginfailed));
                    }
                } else {
                    view.showError(context.getResources().getString(R.string.loginfailed));
                }

            }
        });
    }
}
