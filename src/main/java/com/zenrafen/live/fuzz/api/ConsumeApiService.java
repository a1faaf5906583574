/*
 * Retrofit declaration of four form-encoded charging calls keyed by room number: a plain consume,
 * two discover-call variants that send the second user as username2, and payCall_end, which sends
 * it as username_2.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.ConsumeCallBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConsumeApiService {
    @FormUrlEncoded
    @POST("consume")
    Call<ResultStatus> consume(@Field("username") String username
            , @Field("roomno") String roomno
            , @Field("hash") String hash
            , @Field("hs2") String hs2);

    /**
     * The discoverCall and discoverPayCall requests share one field set and differ only in path
     * and reply type.
     */
    @FormUrlEncoded
    @POST("consume_discoverCall_new")
    Call<ConsumeCallBean> consume_discoverCall(@Field("username") String username
            , @Field("username2") String username2
            , @Field("roomno") String roomno
            , @Field("hash") String hash
            , @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("consume_discoverPayCall_new")
    Call<DiscoverPayBean> consume_discoverPayCall(@Field("username") String username
            , @Field("username2") String username2
            , @Field("roomno") String roomno
            , @Field("hash") String hash
            , @Field("hs2") String hs2);

    /**
     * The rongyunToken parameter is sent under the form key hs2, and an extra hs3 key follows
     * hash; c and end are sent as given. The raw ResponseBody must be read and closed by the
     * caller.
     */
    @FormUrlEncoded
    @POST("payCall_end")
    Call<ResponseBody> payCall_end(@Field("username") String username
            , @Field("username_2") String username2
            , @Field("roomno") String roomno
            , @Field("c") String c
            , @Field("end") String end
            , @Field("hs2") String rongyunToken
            , @Field("hash") String hash
            , @Field("hs3") String hs3);
}
