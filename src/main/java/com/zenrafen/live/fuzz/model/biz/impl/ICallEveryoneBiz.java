/*
 * Room-matching calls: request a room, fetch one, or cancel a match. Each runs a blocking Retrofit
 * call inside an Observable, so nothing is sent until subscription. Every subscription sends a
 * fresh request on the subscribing thread, so callers choose the scheduler. Each Observable emits
 * exactly one item, the parsed body or null, and then completes.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.CallEveryoneApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.CallEveryoneBiz;

import java.io.IOException;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class ICallEveryoneBiz implements CallEveryoneBiz {

    /**
     * Built by ServiceGenerator in the constructor and used by all three methods.
     */
    CallEveryoneApiService service;

    public ICallEveryoneBiz(){
        service = ServiceGenerator.createService(CallEveryoneApiService.class);
    }
    @Override
    public Observable<ResultStatus> requestRoom(final String username, final String type) {
        Observable<ResultStatus> observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // Passes username and type through unchanged and appends App.HS2.
                Call<ResultStatus> call = service.requestRoom(username, type , App.HS2);
                ResultStatus bean = null;
                try {
                    // execute() blocks until the reply arrives, and body() is null when the server
                    // answers with an error status.
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On IOException the stack trace is only printed and this onNext carries null, so
                // subscribers must check for null rather than wait for onError.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<GetRoomBean> getRoom(final String username) {
        Observable<GetRoomBean> observable = Observable.create(new Observable.OnSubscribe<GetRoomBean>() {
            @Override
            public void call(Subscriber<? super GetRoomBean> subscriber) {
                // Sends only username and App.HS2; unlike requestRoom, there is no type argument.
                Call<GetRoomBean> call = service.getRoom(username, App.HS2);
                GetRoomBean bean = null;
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
    public Observable<ResultStatus> cancelMatch(final String username) {
        Observable<ResultStatus> observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // The second argument is always the literal "1" here, whereas requestRoom lets the
                // caller choose the type.
                Call<ResultStatus>  call = service.cancelMatch(username, "1"  ,App.HS2) ;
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
        return observable;
    }
}
