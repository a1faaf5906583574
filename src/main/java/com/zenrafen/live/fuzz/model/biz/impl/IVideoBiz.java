/*
 * Wraps short-video server requests in RxJava 1 Observables through one Retrofit VideoApiService;
 * each sends its request synchronously when subscribed and emits the body once. saveVideo,
 * listVideo and removeVideo report an IOException through onError and stop, while playVideo only
 * logs it and emits null before completing, so a failed playVideo request never reaches an error
 * handler. Every request appends App.HS2.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.api.VideoApiService;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.StoryResultBean;
import com.zenrafen.live.fuzz.model.biz.VideoBiz;

import java.io.IOException;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IVideoBiz implements VideoBiz{

    /**
     * Service proxy created once per IVideoBiz instance and shared by all methods.
     */
    VideoApiService service = ServiceGenerator.createService(VideoApiService.class);

    @Override
    public Observable<CommonBean> saveVideo(final String selfName, final String uuid, final String story, final int
            videoTime) {
        Observable observable = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {

                Call<CommonBean> call = service.saveVideo(selfName, uuid,story,videoTime, App.HS2);

                CommonBean result = null;

                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    // Returning after onError stops onNext and onCompleted from following it.
                    return;
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<StoryResultBean> listVideo(final String selfName) {
        Observable observable = Observable.create(new Observable.OnSubscribe<StoryResultBean>() {
            @Override
            public void call(Subscriber<? super StoryResultBean> subscriber) {

                // A server error status still produces onNext with a null StoryResultBean, since
                // body() is null for non-2xx responses.
                Call<StoryResultBean> call = service.listVideo(selfName, App.HS2);

                StoryResultBean result = null;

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
    public Observable<CommonBean> playVideo(final String selfName, final String uuid) {
        Observable observable = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {

                Call<CommonBean> call = service.playVideo(selfName,uuid,App.HS2);

                CommonBean result = null;

                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    // This catch falls through, so result stays null and is still emitted,
                    // followed by onCompleted.
                    e.printStackTrace();
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<CommonBean> removeVideo(final String selfname, final String uuid) {
        Observable<CommonBean> observable = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {

                // Built inside call(), so every subscription sends a new removal request for the
                // same uuid.
                Call<CommonBean> call = service.removeVideo(selfname,uuid,App.HS2);

                CommonBean result = null;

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
}
