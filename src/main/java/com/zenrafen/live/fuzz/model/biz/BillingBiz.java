/*
 * Contract for billing calls. The product listing arrives as an Observable, while the purchase
 * returns a Retrofit Call that the caller must execute or enqueue itself.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import java.util.HashMap;

import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IBillingBiz}.
 */
public interface BillingBiz {

    Observable<CommonBean> getProducts(String version, String selfname);

    Call<ResultStatus> purchaseGoogle(HashMap<String, String> params);
}
