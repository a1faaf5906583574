/*
 * Wraps the billing endpoints. getProducts delays a blocking card-list request until subscription
 * and emits one body before completing. purchaseGoogle hands back an unexecuted Retrofit call for
 * the caller to run. Both requests carry App.HS2.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.BillingApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.BillingBiz;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

public class IBillingBiz implements BillingBiz {

    /**
     * Created once in the constructor and shared by both methods.
     */
    BillingApiService service;

    public IBillingBiz(){
        service = ServiceGenerator.createService(BillingApiService.class);

    }

    @Override
    public Observable<CommonBean> getProducts(final String version, final String selfname) {
        Observable<CommonBean> observable = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.getCardList(version, "2", selfname, App.HS2);
                CommonBean bean = null;
                try {
                    // If the read throws IOException or the server replies with an error status,
                    // bean stays null, and that null is still emitted before completion.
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
    public Call<ResultStatus> purchaseGoogle(HashMap<String, String> params) {
        // Writes into the caller's own map and replaces any earlier "hs2" entry.
        params.put("hs2",App.HS2);
        return service.purchaseGoogle(params);
    }
}
