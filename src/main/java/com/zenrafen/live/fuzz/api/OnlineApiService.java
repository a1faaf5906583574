/*
 * Declares form-encoded POST endpoints for discovery calls and online status. They return RxJava 1
 * Observables instead of Calls, so the Retrofit instance needs an RxJava call adapter, and each
 * request goes out only when the Observable is subscribed. Caller and recipient names travel as
 * c_name and r_name.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.DiscoverCall;
import com.zenrafen.live.fuzz.model.bean.UpdateOnlineBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 视频聊天事件
 */
public interface OnlineApiService {
    @FormUrlEncoded
    @POST("discovery-call")
    Observable<DiscoverCall> discovery_call(@Field("c_name") String c_name, @Field("r_name") String rname, @Field("f")String hs2, @Field("hs2") String hs);

    /**
     * 更新在线状态
     * @param giftAmount 礼物价格金币
     */
    @POST("updateOnlineStatus")
    @FormUrlEncoded
    Observable<UpdateOnlineBean> updateOnlineStatus(@Field("online_status")String online_status,
                                                    @Field("online_gift_amount")String giftAmount,
                                                    @Field("username")String username,
                                                    @Field("hs2")String hs2);

    /**
     * Same path, fields and result type as RoomApiService.discovery_answer.
     */
    @FormUrlEncoded
    @POST("discovery-answer")
    Observable<DiscoverAnswer> discovery_answer(@Field("c_name") String c_name, @Field("r_name") String rname, @Field("charge")String hs2, @Field("hs2") String hs);

}
