/*
 * Wraps account-related server requests, such as sign-up, login, profile and credit calls, in
 * RxJava 1 Observables backed by one Retrofit LoginApiService. Every method follows the same
 * shape: Observable.create defers the request until subscription, then runs the Retrofit Call
 * synchronously with execute(), emits the response body once and completes. An IOException is
 * reported through onError instead, so a subscriber here sees either one value plus completion or
 * one error. Because execute() blocks, the caller picks the thread, for example with subscribeOn,
 * before subscribing.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.LoginApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EarnCreditBean;
import com.zenrafen.live.fuzz.model.bean.EarnCreditMenu;
import com.zenrafen.live.fuzz.model.bean.NumInsertBean;
import com.zenrafen.live.fuzz.model.bean.ProfileInviteBean;
import com.zenrafen.live.fuzz.model.bean.TokenBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class ILoginBiz implements LoginBiz {

    /**
     * Service proxy created once per ILoginBiz instance and shared by all of its methods; each
     * method only builds new Calls from it.
     */
    LoginApiService service = ServiceGenerator.createService(LoginApiService.class);

    @Override
    public Observable<UserLoginBean> signUp(final Map<String, String> params) {
        // Nothing is sent here; the request runs each time the Observable is subscribed, so
        // subscribing twice posts the sign-up form twice.
        Observable observable = Observable.create(new Observable.OnSubscribe<UserLoginBean>() {
            @Override
            public void call(Subscriber<? super UserLoginBean> subscriber) {
                // A fresh Call is built inside call() because a Retrofit Call can be executed only
                // once; building it outside would make a second subscription fail.
                Call<UserLoginBean> call = service.signUp(params);

                UserLoginBean bean = null;
                try {
                    // body() is null when the server answers with a non-2xx status, and no
                    // IOException is raised then, so onNext can deliver null and subscribers must
                    // check for it.
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    // Returning here keeps onNext and onCompleted from following onError, so the
                    // stream ends with exactly one terminal event.
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * Positional variant: each argument is forwarded unchanged and in the same order to the
     * service, so swapping two String arguments still compiles but sends the values in the wrong
     * fields.
     */
    @Override
    public Observable<UserLoginBean> login(final String userType, final String username, final String password, final
                                            String deviceIdfa, final String deviceUuid, final String version, final String
                                                  uuid, final String platform) {
        Observable observable = Observable.create(new Observable.OnSubscribe<UserLoginBean>() {
            @Override
            public void call(Subscriber<? super UserLoginBean> subscriber) {
                Call<UserLoginBean> call = service.login(userType, username, password, deviceIdfa, deviceUuid, version, uuid, platform);
                UserLoginBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * Map variant of login; the map is passed through as given, with no hs2 entry added, unlike
     * rate below.
     */
    @Override
    public Observable<UserLoginBean> login(final Map<String, String> params) {
        Observable observable = Observable.create(new Observable.OnSubscribe<UserLoginBean>() {
            @Override
            public void call(Subscriber<? super UserLoginBean> subscriber) {
                Call<UserLoginBean> call = service.login(params);
                UserLoginBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<TokenBean> getRongToken(final String username, final String nickName) {
        Observable observable = Observable.create(new Observable.OnSubscribe<TokenBean>() {
            @Override
            public void call(Subscriber<? super TokenBean> subscriber) {
                // The token request goes through the service's multiGet with the user name and
                // nickname, and the body is read as a TokenBean.
                Call<TokenBean> call = service.multiGet(username, nickName);
                TokenBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<UserLoginBean> editProfile(final Map<String, String> params) {
        Observable observable = Observable.create(new Observable.OnSubscribe<UserLoginBean>() {
            @Override
            public void call(Subscriber<? super UserLoginBean> subscriber) {
                Call<UserLoginBean> call = service.editProfile(params);
                UserLoginBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ProfileInviteBean> getInviteInfo(final String username) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ProfileInviteBean>() {
            @Override
            public void call(Subscriber<? super ProfileInviteBean> subscriber) {
                // App.HS2 is passed as an extra argument here and in getEarnMenu, while signUp,
                // login, editProfile and saveSelfMobile send only what the caller supplies.
                Call<ProfileInviteBean> call = service.getInviteInfo(username, App.HS2);
                ProfileInviteBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<EarnCreditMenu> getEarnMenu(final String username) {
        Observable observable = Observable.create(new Observable.OnSubscribe<EarnCreditMenu>() {
            @Override
            public void call(Subscriber<? super EarnCreditMenu> subscriber) {
                Call<EarnCreditMenu> call = service.getEarnCreditMenu(username, App.HS2);
                EarnCreditMenu bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * rate puts hs2 into the caller's map before the Observable is even built, so the caller's map
     * changes even if nobody subscribes, an existing hs2 entry is overwritten, and an unmodifiable
     * map throws UnsupportedOperationException here.
     */
    @Override
    public Observable<EarnCreditBean> rate(final Map<String, String> params) {
        //将个公共属性加入到请求参数中
        params.put("hs2", App.HS2);
        // params is captured by reference, so entries the caller changes after this call but
        // before subscription are part of the request.
        Observable observable = Observable.create(new Observable.OnSubscribe<EarnCreditBean>() {
            @Override
            public void call(Subscriber<? super EarnCreditBean> subscriber) {
                Call<EarnCreditBean> call = service.rate(params);
                EarnCreditBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * As in the other methods, a network failure ends in onError, while a server error status
     * arrives as a null NumInsertBean through onNext.
     */
    @Override
    public Observable<NumInsertBean> saveSelfMobile(final String username, final String mobile) {
        Observable observable = Observable.create(new Observable.OnSubscribe<NumInsertBean>() {
            @Override
            public void call(Subscriber<? super NumInsertBean> subscriber) {
                Call<NumInsertBean> call = service.saveSelfMobile(username, mobile);
                NumInsertBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }
}
