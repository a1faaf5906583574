/*
 * Chat-room actions: gifts, gift combos, hearts, screenshots, text messages and message history.
 * The gift calls sign selfName, otherName and amount with an MD5 hash when subscribed. They then
 * run a blocking request inside an Observable that emits one body or null and completes. sendHeart
 * and sendMessage instead return the unexecuted Retrofit call, so nothing reaches the network
 * until the caller executes or enqueues it.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;
import com.zenrafen.live.fuzz.model.biz.ChatBiz;
import com.zenrafen.live.fuzz.utils.Utils;

import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IChatBiz implements ChatBiz {

    /**
     * Shared by every method and assigned once in the constructor.
     */
    ChatApiService service;

    public IChatBiz() {
        service = ServiceGenerator.createService(ChatApiService.class);
    }

    @Override
    public Observable<SendGiftBean> sendGift(final String roomNo, final String selfName, final String otherName, final String amount ,final String type) {
        Observable<SendGiftBean> observable = Observable.create(new Observable.OnSubscribe<SendGiftBean>() {
            @Override
            public void call(Subscriber<? super SendGiftBean> subscriber) {
                // roomNo and type are not part of the signed string. For example, selfName "a",
                // otherName "b" and amount "10" give the input "a_b_10_" followed by the fixed
                // text, and its MD5 is sent as hash.
                String hash = Utils.makeMD5(selfName + "_" + otherName + "_" + amount + "_" +"SALT_PLACEHOLDER");
                Call<SendGiftBean> call = service.sendGift(roomNo, selfName, otherName, amount, hash, type,App.HS2);
                SendGiftBean bean = null;
                try {
                    // An IOException or an error status leaves bean null, and onNext still
                    // receives it.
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
    public Observable<SendGiftBean> sendGiftCombo(final String roomNo, final String selfName, final String otherName, final String amount , final String type,final String combo) {
        Observable<SendGiftBean> observable = Observable.create(new Observable.OnSubscribe<SendGiftBean>() {
            @Override
            public void call(Subscriber<? super SendGiftBean> subscriber) {
                // Signed exactly like sendGift, so combo is sent but is not covered by the hash.
                String hash = Utils.makeMD5(selfName + "_" + otherName + "_" + amount + "_" +"SALT_PLACEHOLDER");
                Call<SendGiftBean> call = service.sendGiftComBo(roomNo, selfName, otherName, amount, hash, type,combo,App.HS2);
                SendGiftBean bean = null;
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
    public Call<ResultStatus> sendHeart(String roomNo, String selfName, String otherName) {
        // The fourth argument is always "2". The call is returned unexecuted, so the caller
        // decides between execute and enqueue.
        return service.sendHeart(roomNo, selfName, otherName, "2", App.HS2);
    }

    @Override
    public Observable<ShareScreenBean> sendScreenshot(final String roomNo, final String selfName, final String type, final String videohash) {
        Observable<ShareScreenBean> observable = Observable.create(new Observable.OnSubscribe<ShareScreenBean>() {
            @Override
            public void call(Subscriber<? super ShareScreenBean> subscriber) {
                // No hash is computed for screenshots; videohash is passed through as given.
                Call<ShareScreenBean> call = service.sendScreenshot(roomNo, selfName, type, videohash, App.HS2);
                ShareScreenBean bean =null;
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
    public Call<ResultStatus> sendMessage(String message, String username, String time) {
        // The third argument is always "1", and no room number is sent, only message, username,
        // time and App.HS2.
        return service.sendMessage(message,username,"1",time, App.HS2);
    }

    @Override
    public Observable<List<TextMessage>> getMessage(final String roomNo,final String startTime,final String endTime) {
        Observable<List<TextMessage>> observable = Observable.create(new Observable.OnSubscribe<List<TextMessage>>() {
            @Override
            public void call(Subscriber<? super List<TextMessage>> subscriber) {
                Call<List<TextMessage>> call = service.getMessage(roomNo,startTime,endTime, App.HS2);
                List<TextMessage> bean = null;
                try {
                    // The list is null after an IOException or an error status, so callers must
                    // check it before iterating.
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
