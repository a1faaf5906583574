/*
 * Polls the server for a pending push payload for the current user and opens an AlertActivity for
 * it. A Timer started in onCreate runs checkPush every 5 s; the request runs on the io scheduler
 * and its result arrives on the main thread. Only payloads with status 1 reach handlePayload,
 * which picks alert mode 3, 2 or 1 and uses the static lastRoom so that the same room alerts only
 * once in a row. onDestroy cancels the timer.
 */
package com.zenrafen.live.fuzz.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.dialog.AlertActivity;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FuzzService extends Service {
    Timer checkPushTimer;
    TimerTask checkPushTimerTask;
    UserInfoBiz userBiz;

    /**
     * Static, so it outlives a single service instance within the process; starting as empty means
     * a video payload with an empty room is not shown until another room has been seen.
     */
    static String lastRoom = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Mlog.e("FuzzService---------onCreate");
        userBiz = new IUserInfoBiz();
        startCheckPushToken();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Mlog.e("FuzzService---------onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void startCheckPushToken() {
        // Timer and TimerTask cannot be scheduled again after cancel, so fresh ones are built on
        // each call.
        checkPushTimer = new Timer();
        checkPushTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The username is read again on every tick; the first run comes after 5000 ms and
                // later runs follow every 5000 ms on the Timer thread.
                userBiz.checkPush(getApp().getUserInfo().getUsername())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PayLoad>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(PayLoad payLoad) {
                                // A null payload or any status other than 1 is ignored.
                                if (payLoad != null) {
                                    if (payLoad.getStatus() == 1) {
                                        handlePayload(payLoad);
                                    }
                                }
                            }
                        });
            }
        };

        if (App.isDebugable()){
            checkPushTimer.schedule(checkPushTimerTask, 5 * 1000, 5 * 1000);
        }else {
            checkPushTimer.schedule(checkPushTimerTask, 5 * 1000, 5 * 1000);
        }
    }

    private void handlePayload(PayLoad payLoad) {
        //"type": 1,//1视频2私聊3图片
        //"system": 0, //0松果1甜桔

        int system = payLoad.getSystem();
        int type = payLoad.getType();
        String room = payLoad.getRoom();
        // System 1 is checked first, whatever the type or room, and never consults lastRoom.
        if (system == 1) {//甜桔
            AlertActivity.startAlert(this, payLoad, 3);
        } else if (type == 1) {//视频
            // For video rooms A, A, B, alerts open for the first A and for B only. lastRoom is
            // updated even while App.liveing is true, so a room skipped during live is not alerted
            // later.
            if (!lastRoom.equals(room)) {
                lastRoom = room;
                if (!App.liveing) {
                    payLoad.setRoom(room);
                    AlertActivity.startAlert(this, payLoad, 2);
                }
            }
        } else if (!TextUtils.isEmpty(room)) {//私聊
            // Private alerts need a non-empty room and share lastRoom with video, so a video
            // payload and a private payload for the same room alert only once.
            if (!lastRoom.equals(room)) {
                lastRoom = room;
                AlertActivity.startAlert(this, payLoad, 1);
            }
        }
    }

    public void stopCheckPushToken() {
        checkPushTimer.cancel();
        checkPushTimerTask.cancel();
    }

    @Override
    public void onDestroy() {
        Mlog.e("FuzzService-------------onDestory");
        stopCheckPushToken();
        super.onDestroy();
    }

    public App getApp() {
        return (App) getApplication();
    }

}
