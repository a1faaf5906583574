/*
 * Retrofit declaration of three form-encoded matching POSTs: update-queue with a status value
 * (named cancelMatch), request-new-room with a type, and get-room, which returns a GetRoomBean.
 * Each sends the username plus an hs2 field taken from the sign parameter.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CallEveryoneApiService {
    @FormUrlEncoded
    @POST("update-queue")
    Call<ResultStatus> cancelMatch(@Field("username") String username
            , @Field("status") String status
            , @Field("hs2") String sign);

    @FormUrlEncoded
    @POST("request-new-room")
    Call<ResultStatus> requestRoom(@Field("username") String username
            , @Field("type") String type
            , @Field("hs2") String sign);

    @FormUrlEncoded
    @POST("get-room")
    Call<GetRoomBean> getRoom(@Field("username") String username
            , @Field("hs2") String sign);
}
