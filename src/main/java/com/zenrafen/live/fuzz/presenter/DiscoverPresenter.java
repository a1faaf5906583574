/*
 * Fetches the online users from the discover API and passes them to the DiscoverBiz given to the
 * constructor. The request runs on the RxJava io scheduler, and its result comes back on the
 * Android main thread, so biz.getOnlineUsers receives each emitted list on the UI thread.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.api.DiscoverApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;
import com.zenrafen.live.fuzz.model.biz.DiscoverBiz;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverPresenter extends CommonPresenter {
    DiscoverBiz biz;
    DiscoverApiService service;
    public DiscoverPresenter(DiscoverBiz biz) {
        this.biz = biz;
        this.service = ServiceGenerator.createService(DiscoverApiService.class);
    }

    public void getOnlineUsers() {
        // Completion and errors end the chain without calling biz; only an emitted list reaches
        // it.
        service.getOnlineUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<OnlineUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArrayList<OnlineUserBean> onlineUserBeans) {
                        biz.getOnlineUsers(onlineUserBeans);
                    }
                });
    }
}
