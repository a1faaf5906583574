/*
 * Leaderboards for a user: top fuzzers, top fans and top videos, each in a 24-hour form and an
 * overall form. Every method wraps one blocking Retrofit request in an Observable. The request is
 * sent on subscription, runs on the subscribing thread, and repeats for each new subscriber. Each
 * Observable emits a single list, or null when the request throws IOException or the server
 * answers with an error status, and then completes; the IOException itself is only printed.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.FansAndFuzziesApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;
import com.zenrafen.live.fuzz.model.biz.FansAndFuzziesBiz;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IFansAndFuzziesBiz implements FansAndFuzziesBiz {

    /**
     * Created in the constructor and reused by all six methods.
     */
    FansAndFuzziesApiService service;

    public IFansAndFuzziesBiz() {
        service = ServiceGenerator.createService(FansAndFuzziesApiService.class);
    }

    @Override
    public Observable<ArrayList<FansAndFuzziesBean>> getTopFuzzers_24h(final String username) {
        Observable<ArrayList<FansAndFuzziesBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FansAndFuzziesBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansAndFuzziesBean>> subscriber) {
                // The service method's name differs from this method's, but the arguments are the
                // same: username and App.HS2.
                Call<ArrayList<FansAndFuzziesBean>> call = service.getTopCakers_24h(username , App.HS2);
                ArrayList<FansAndFuzziesBean> list = null;
                try {
                    // body() is also null for an error status, so a null list does not tell that
                    // case apart from an IOException.
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On failure subscribers receive null rather than an empty list, so they need a
                // null check before iterating.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<FansAndFuzziesBean>> getTopFuzzers(final String username) {
        Observable<ArrayList<FansAndFuzziesBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FansAndFuzziesBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansAndFuzziesBean>> subscriber) {
                // The overall counterpart of getTopFuzzers_24h, routed to getTopCakers.
                Call<ArrayList<FansAndFuzziesBean>> call = service.getTopCakers(username , App.HS2);
                ArrayList<FansAndFuzziesBean> list = null;
                try {
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<FansAndFuzziesBean>> getTopFans_24h(final String username) {
        Observable<ArrayList<FansAndFuzziesBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FansAndFuzziesBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansAndFuzziesBean>> subscriber) {
                // Has the same request shape as the fuzzer calls; only the endpoint differs.
                Call<ArrayList<FansAndFuzziesBean>> call = service.getTopFans_24h(username , App.HS2);
                ArrayList<FansAndFuzziesBean> list = null;
                try {
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The list is emitted as parsed, with no sorting or filtering here, so its order
                // is the order in the response body.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<FansAndFuzziesBean>> getTopFans(final String username) {
        Observable<ArrayList<FansAndFuzziesBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FansAndFuzziesBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FansAndFuzziesBean>> subscriber) {
                // The overall counterpart of getTopFans_24h.
                Call<ArrayList<FansAndFuzziesBean>> call = service.getTopFans(username , App.HS2);
                ArrayList<FansAndFuzziesBean> list = null;
                try {
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<TopVideosBean>> getTopVideos_24h(final String username) {
        Observable<ArrayList<TopVideosBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<TopVideosBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TopVideosBean>> subscriber) {
                // Returns TopVideosBean items rather than FansAndFuzziesBean.
                Call<ArrayList<TopVideosBean>> call = service.getTopVideos_24h(username , App.HS2 );
                ArrayList<TopVideosBean> list = null ;
                try {
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // onCompleted follows onNext unconditionally, so exactly one item reaches the
                // subscriber even on failure.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ArrayList<TopVideosBean>> getTopVideos(final String username) {
        Observable<ArrayList<TopVideosBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<TopVideosBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TopVideosBean>> subscriber) {
                // The overall counterpart of getTopVideos_24h; again only username and App.HS2 are
                // sent.
                Call<ArrayList<TopVideosBean>> call = service.getTopVideos(username,App.HS2);
                ArrayList<TopVideosBean> list = null ;
                try {
                    // execute() blocks the subscribing thread until the reply arrives, so
                    // subscribing on a UI thread stalls it for the whole request.
                    list = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
        return observable;
    }
}
