/*
 * Provides user profile, search, token and contact requests built on one Retrofit
 * UserInfoApiService. Observable methods create the Call on subscription, run it synchronously and
 * always emit one item followed by onCompleted; an IOException is only logged, so the item is null
 * both on network failure and on a non-2xx response. Methods returning Call leave sending to the
 * caller. Requests append App.HS2 either as a trailing argument or as an hs2 map entry, and two of
 * them also carry a value computed with Utils.makeMD5 from the input and a fixed suffix.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.api.UserInfoApiService;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SearchUserList;
import com.zenrafen.live.fuzz.model.bean.SecurityCodeBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IUserInfoBiz implements UserInfoBiz {

    /**
     * Service proxy created once per IUserInfoBiz instance and shared by all methods.
     */
    UserInfoApiService service = ServiceGenerator.createService(UserInfoApiService.class);


    @Override
    public Observable<UserInfoBean> getUserInfo(final String otherName, final String selfName) {
        Observable<UserInfoBean> observable = Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {

                // otherName comes first and selfName second, matching this method's parameters;
                // getUserInfo3 passes the same order to a different endpoint.
                Call<UserInfoBean> call = service.getUserInfo(otherName,selfName, App.HS2);

                UserInfoBean  bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<UserInfoBean> getUserInfo2(final String otherName) {
        Observable<UserInfoBean> observable = Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {


                // This variant sends only the other user's name, with no selfName.
                Call<UserInfoBean> call = service.getUserInfo2(otherName, App.HS2);


                UserInfoBean  bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<UserInfoBean> getUserInfo3(final String otherName, final String selfName) {
        Observable<UserInfoBean> observable = Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {


                Call<UserInfoBean> call = service.getUserInfo3(otherName, selfName, App.HS2);

                UserInfoBean  bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<FansInfoBean>> getTopContributer(final String otherName, final String selfName) {
        Observable<ArrayList<FansInfoBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FansInfoBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansInfoBean>> subscriber) {

                // The body is a list; on failure null is emitted, not an empty list, so callers
                // must check before iterating.
                Call<ArrayList<FansInfoBean>> call = service.getTopContributer(otherName, selfName, App.HS2);

                ArrayList<FansInfoBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<SearchUserList> searchUsers(final String content, final String selfName) {
        Observable<SearchUserList> observable = Observable.create(new Observable.OnSubscribe<SearchUserList>() {
            @Override
            public void call(Subscriber<? super SearchUserList> subscriber) {

                // The sign value is derived from content alone, not selfName, and is recomputed on
                // every subscription on the subscribing thread; the same content always yields the
                // same sign.
                String sign = Utils.makeMD5(content+"YOUR_SIGN_SALT");
                Call<SearchUserList> call = service.searchUsers(content,sign,selfName, App.HS2);

                SearchUserList bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<CommonBean> getTokens(final String username) {
        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {

                Call<CommonBean> call = service.getTokens(username, App.HS2);

                CommonBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return result;
    }

    @Override
    public Call<ResultStatus> pushToken(String username, String token) {
        // Returns an unsent Call; nothing reaches the server until the caller executes or enqueues
        // it.
        return service.pushToken(username, token, App.HS2);
    }

    @Override
    public Call<ResultStatus> activeUser(Map<String,String> params) {
        // Writes hs2 into the caller's map before the Call is created, so the map must be mutable
        // and any hs2 value the caller set is replaced.
        params.put("hs2", App.HS2);
        return service.activeUser(params);
    }

    @Override
    public Call<ResultStatus> saveContacts(String username, String contacts) {

        // contacts is passed through as one string unchanged, so any formatting of a contact list
        // has to happen before this call.
        return service.saveContacts(username, contacts, App.HS2);
    }

    @Override
    public Observable<PayLoad> checkPush(final String username) {
        Observable<PayLoad> result = Observable.create(new Observable.OnSubscribe<PayLoad>() {
            @Override
            public void call(Subscriber<? super PayLoad> subscriber) {

                // Like the other Observable methods, a failed request yields a null PayLoad
                // followed by onCompleted.
                Call<PayLoad> call = service.checkPush(username, App.HS2);

                PayLoad bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return result;
    }

    @Override
    public Call<SecurityCodeBean> getSecurityCode(String username) {
        // Unlike searchUsers, the hashed text joins the username with a suffix that starts with an
        // underscore, and it is computed at once when this method is called rather than when the
        // Call runs.
        String hash = Utils.makeMD5(username+"_YOUR_SIGN_SALT");
        return service.getSecurityCode(username,hash, App.HS2);
    }

    @Override
    public Observable<List<FansInfoBean>> getUserProfileDetail(final Map<String, Object> params) {
        // hs2 is added when this method runs, not at subscription, so the caller's map changes
        // even if the Observable is never subscribed; the map holds Object values, so non-string
        // parameters are passed through as given.
        params.put("hs2", App.HS2);
        Observable<List<FansInfoBean>> observable = Observable.create(new Observable.OnSubscribe<List<FansInfoBean>>() {
            @Override
            public void call(Subscriber<? super List<FansInfoBean>> subscriber) {

                Call<List<FansInfoBean>> call = service.getUserProfileDetail(params);

                List<FansInfoBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null list is emitted after any IOException, so callers must check before
                // iterating.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }
}
