/*
 * Declares Retrofit endpoints for one-to-one rooms, keyed by room_no or roomNo. They fetch a
 * channel key, check and update a room, upload screenshots, report abuse, record request history
 * and post discovery answers. All methods but discovery_answer return Calls. discovery_answer
 * returns an RxJava 1 Observable, so this interface needs an RxJava call adapter on its Retrofit
 * instance. Every POST is form-encoded, and every method ends with the hs2 value.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.RequestRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RoomApiService {

    /**
     * Same path, query keys and ChannelBean result as LiveRoomApiService.getChannelKey.
     */
    @GET("agora/get-channel-key")
    Call<ChannelBean> getChannelKey(@Query("uid") String uid,@Query("c") String c, @Query("hs2") String hs2);

    @FormUrlEncoded
    @POST("check-room")
    Call<ResultStatus> checkRoom(@Field("room_no")String room_no, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("update-room")
    Call<ResultStatus> updateRoom(@Field("room_no") String room_no, @Field("username")String username, @Field("status")String status, @Field("hs2") String hs2);

    /**
     * Posts to the same uploadScreenshot path as uploadScreenshot below but returns the raw
     * ResponseBody, which the caller must close; block, type and headDetect are all passed as
     * strings.
     */
    @FormUrlEncoded
    @POST("uploadScreenshot")
    Call<ResponseBody> uploadScreenshottype(@Field("img_url") String img_url, @Field("username") String username, @Field("username_2")String username_2, @Field("roomNo") String roomNo, @Field("block") String block,
                                            @Field("type") String type, @Field("headDetect") String headDetect, @Field("hs2") String hs2);

    /**
     * Posts four fields to reportAbuse, while LiveRoomApiService.reportAbuse posts six fields to
     * reportAbuse_live.
     */
    @FormUrlEncoded
    @POST("reportAbuse")
    Call<ResultStatus> reportAbuse(@Field("username")String username, @Field("roomNo") String roomNo, @Field("reason") String reason, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("uploadScreenshot")
    Call<ResultStatus> uploadScreenshot(@Field("img_url") String img_url, @Field("username") String username, @Field("username2")String username_2,
                                        @Field("roomNo") String roomNo, @Field("block") String block, @Field("type") String type, @Field("headDetect") String headDetect, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("request-history")
    Call<RequestRoomBean> requestFriend(@Field("caller_name")String callername, @Field("recipient_name") String recipientname,
                                        @Field("type") String type, @Field("friend") String friend, @Field("hs2") String hs2);


    @FormUrlEncoded
    @POST("update-room-date")
    Call<ResultStatus> updateRoomDate(@Field("room_no") String room_no, @Field("hs2") String hs2);


    @FormUrlEncoded
    @POST("discovery-answer")
    Observable<DiscoverAnswer> discovery_answer(@Field("c_name") String c_name, @Field("r_name") String rname, @Field("charge")String hs2, @Field("hs2") String hs);
}
