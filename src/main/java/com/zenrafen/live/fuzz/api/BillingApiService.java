/*
 * Retrofit declaration of two form-encoded billing POSTs: getCardList sends version, platform,
 * username and hs2 fields, and purchaseGoogle posts a caller-built field map to purchase_google
 * and returns a ResultStatus.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BillingApiService {
    @FormUrlEncoded
    @POST("getCardList")
    Call<CommonBean> getCardList(@Field("version") String version
            , @Field("platform") String platform
            , @Field("username") String username
            , @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("purchase_google")
    Call<ResultStatus> purchaseGoogle(@FieldMap Map<String, String> map);

}
