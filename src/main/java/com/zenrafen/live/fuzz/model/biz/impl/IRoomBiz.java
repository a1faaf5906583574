/*
 * Exposes room and call server operations through one Retrofit RoomApiService, mostly as RxJava 1
 * Observables that run a blocking execute() when subscribed. Error handling differs by method:
 * checkRoom forwards an IOException to onError, but the other wrapped methods catch it, then emit
 * null and complete, so their subscribers never see onError for network failures and must treat a
 * null item as failure. usingRoom and closeRoom share the updateRoom endpoint and differ only in
 * the status argument. The last two methods return unsent Retrofit Calls and leave running them to
 * the caller.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.RoomApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.RequestRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.RoomBiz;

import java.io.IOException;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IRoomBiz implements RoomBiz{

    /**
     * Service proxy created once per IRoomBiz instance and shared by every method.
     */
    RoomApiService service = ServiceGenerator.createService(RoomApiService.class);

    @Override
    public Observable<DiscoverAnswer> discoverAnswer(final String selfName, String callname, String charge) {

        // The service already returns an Observable here, so nothing is wrapped; its threading and
        // error behaviour come from the service itself rather than from the catch-and-emit pattern
        // used below.
        Observable<DiscoverAnswer> observable = service.discovery_answer(selfName, callname, charge, App.HS2);
        return observable;
    }

    @Override
    public Observable<RequestRoomBean> requestFriend(final String selfName, final String username) {
        Observable observable = Observable.create(new Observable.OnSubscribe<RequestRoomBean>() {
            @Override
            public void call(Subscriber<? super RequestRoomBean> subscriber) {
                // Besides the two user names, fixed values "2" and "1" are sent in the positions
                // the service defines next, followed by App.HS2.
                Call<RequestRoomBean> call = service.requestFriend(selfName, username, "2", "1", App.HS2);
                RequestRoomBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also reached after an IOException, in which case result is still null; the
                // subscriber gets null and then onCompleted.
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ChannelBean> getChannelKey(final String uid, final String room_no) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ChannelBean>() {
            @Override
            public void call(Subscriber<? super ChannelBean> subscriber) {
                Call<ChannelBean> call = service.getChannelKey(uid, room_no, App.HS2);
                ChannelBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    // A failed request is only logged, so the subscriber receives a null
                    // ChannelBean; code that uses the key must check for null first.
                    e.printStackTrace();
                }
                subscriber.onNext(bean);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ResultStatus> usingRoom(final String room_no, final String username) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // A new Call per subscription, so each subscribe sends the status update again.
                Call<ResultStatus> call = service.updateRoom(room_no, username, "2", App.HS2); // 2 使用中
                ResultStatus result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Observable<ResultStatus> checkRoom(final String room_no) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // Unlike the other Observable methods in this class, a network failure here ends
                // the stream with onError, so subscribers need an error handler.
                Call<ResultStatus> call = service.checkRoom(room_no, App.HS2);
                ResultStatus result = null;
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
    public Observable<ResultStatus> updateRoomDate(final String room_no) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                // Sends only the room number and App.HS2; no user name is part of this request.
                Call<ResultStatus> call = service.updateRoomDate(room_no, App.HS2);
                ResultStatus result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * Same updateRoom call as usingRoom with a different status value, so any change to
     * updateRoom's parameters affects both methods.
     */
    @Override
    public Observable<ResultStatus> closeRoom(final String room_no, final String username) {
        Observable observable = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                Call<ResultStatus> call = service.updateRoom(room_no, username, "3", App.HS2); // 3 已关闭
                ResultStatus result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);//将结果加入到已订阅的对象中
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    @Override
    public Call<ResultStatus> uploadScreenshot(String imgUrl, String selfName, String otherName, String roomNo, String
            block, String type) {

        // The fixed "0" goes in the position after type; the returned Call is not yet sent, and
        // the caller must execute or enqueue it exactly once.
        Call<ResultStatus> call = service.uploadScreenshot(imgUrl, selfName, otherName, roomNo, block, type, "0", App.HS2);
        return call;
    }

    @Override
    public Call<ResultStatus> reportAbuse(String username, String roomNo, String reason) {
        // Returns an unsent Call; an IOException surfaces from execute() or through the callback's
        // onFailure, depending on how the caller runs it, not through an Observable.
        return service.reportAbuse(username, roomNo, reason, App.HS2);
    }

}
