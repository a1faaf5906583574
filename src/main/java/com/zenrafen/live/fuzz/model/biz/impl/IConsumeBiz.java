/*
 * Charging calls for rooms and for discover calls. On subscription each method signs its arguments
 * with MD5, runs one blocking Retrofit request, and emits the body or null before completing. The
 * hash is rebuilt on every subscription from the captured arguments. payCall_end also sends a
 * second hash that mixes in the local user's invite code. It re-wraps the raw response so the
 * subscriber can still read it after it has been logged.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.ConsumeApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.model.bean.ConsumeCallBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.ConsumeBiz;
import com.zenrafen.live.fuzz.utils.MD5Help;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IConsumeBiz implements ConsumeBiz {

    ConsumeApiService service;

    public IConsumeBiz() {
        service = ServiceGenerator.createService(ConsumeApiService.class);
    }

    @Override
    public Observable<ResultStatus> consume(final String username, final String roomNo) {
        // Although it is named call, this holds the Observable; the Retrofit call inside the
        // anonymous class is a separate local that happens to share the name.
        Observable<ResultStatus> call = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // The separators differ from the other methods: username and roomNo are joined by
                // the fixed text with a hyphen on each side, and the MD5 of that string is sent.
                String temp = username + "-SALT_PLACEHOLDER-" + roomNo;
                String hash = Utils.makeMD5(temp);
                Call<ResultStatus> call = service.consume(username, roomNo,hash,App.HS2);
                ResultStatus bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return call;
    }

    @Override
    public Observable<ConsumeCallBean> consume_discoverCall(final String username, final String username2, final String roomNo) {
        Observable<ConsumeCallBean> call = Observable.create(new Observable.OnSubscribe<ConsumeCallBean>() {
            @Override
            public void call(Subscriber<? super ConsumeCallBean> subscriber) {
                // Joined with underscores and the fixed text last. For example, users "a" and "b"
                // in room "r1" give "a_b_r1_" followed by that text.
                String temp = username + "_" + username2 + "_" + roomNo +"_SALT_PLACEHOLDER";
                String hash = Utils.makeMD5(temp);
                Call<ConsumeCallBean> call = service.consume_discoverCall(username, username2, roomNo, hash, App.HS2);
                ConsumeCallBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Logs the parsed bean before emitting it, or null if the request failed.
                Mlog.e("consume_discoverCall----" + bean);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return call ;
    }

    @Override
    public Observable<DiscoverPayBean> consume_discoverPayCall(final String username, final String username2, final String roomNo) {
        Observable<DiscoverPayBean> call = Observable.create(new Observable.OnSubscribe<DiscoverPayBean>() {
            @Override
            public void call(Subscriber<? super DiscoverPayBean> subscriber) {
                // Signed the same way as consume_discoverCall; only the endpoint and the result
                // type differ.
                String temp = username + "_" + username2 + "_" + roomNo +"_SALT_PLACEHOLDER";
                String hash = Utils.makeMD5(temp);
                Call<DiscoverPayBean> call = service.consume_discoverPayCall(username, username2, roomNo, hash, App.HS2);
                DiscoverPayBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Mlog.e("consume_discoverPayCall-----------" + bean);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return call ;
    }

    @Override
    public Observable<ResponseBody> payCall_end(final String username, final String username_2, final String roomno, final String c, final String end) {
        Observable<ResponseBody> call = Observable.create(new Observable.OnSubscribe<ResponseBody>() {
            @Override
            public void call(Subscriber<? super ResponseBody> subscriber) {
                // Uses MD5Help.make rather than Utils.makeMD5. c sits between roomno and the fixed
                // text, while end is sent unsigned.
                String hash = MD5Help.make(username + "_" + username_2 + "_" + roomno + "_" + c + "_SALT_PLACEHOLDER");
                // Reads the invite code from the locally stored user info at subscription time,
                // and the result of getUserInfo() is used without a null check.
                String hs3 = MD5Help.make(LocalUserInfo.getUserInfo().getInvite_code() + "_" + username_2 + "_" + c);
                Call<ResponseBody> call = service.payCall_end(username, username_2, roomno, c, end, App.HS2,hash,hs3);
                ResponseBody bean = null;
                try {
                    bean = call.execute().body();
                    if (bean != null) {
                        // string() consumes the body. A new ResponseBody with the same content
                        // type is therefore built from the text, so the subscriber can still read
                        // it.
                        String content = bean.string();
                        Mlog.e("payCall_end:" + content);
                        bean = ResponseBody.create(bean.contentType(), content);
                    }
                } catch (IOException e) {
                    // A failure inside execute() leaves bean null, and that null is emitted below.
                    e.printStackTrace();
                }

                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return call;
    }
}
