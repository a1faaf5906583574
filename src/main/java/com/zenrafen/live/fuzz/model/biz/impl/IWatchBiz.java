/*
 * Implements WatchBiz by running a blocking Retrofit call inside Observable.create, so the request
 * starts only when something subscribes.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.api.WatchApiService;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.biz.WatchBiz;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads one page of the live list as a raw JSON object; a failed request emits null.
 */
public class IWatchBiz implements WatchBiz {

    /**
     * Created once in the constructor and reused for every getList call.
     */
    WatchApiService service;

    public IWatchBiz() {
        service = ServiceGenerator.createService(WatchApiService.class);
    }

    @Override
    public Observable<JSONObject> getList(final String username, final String pageNo) {
        Observable<JSONObject> observable = Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                // App.HS2 is sent as the third argument on every request.
                Call<JSONObject> call = service.getLiveList(username, pageNo, App.HS2);
                JSONObject object = null;
                try {
                    // execute() blocks the thread that subscribes, so subscribe off the main
                    // thread. body() is also null when the reply is not successful.
                    object = call.execute().body();
                } catch (IOException e) {
                    // The exception is only printed: an IOException never reaches onError, and the
                    // stream emits null instead.
                    e.printStackTrace();
                }
                // Exactly one value is emitted, then completion, whether the request worked or
                // not.
                subscriber.onNext(object);
                subscriber.onCompleted();
            }
        });
        return observable;
    }
}
