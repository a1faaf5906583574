/*
 * Declares the Retrofit endpoints for live rooms, most of them keyed by a room number no, a
 * username or both, with hs2 as the last parameter of every method. Each method returns a Retrofit
 * Call, which sends nothing until it is executed or enqueued and can run only once. Every endpoint
 * but one is a GET whose values are URL-encoded into the query string; reportAbuse is the one
 * form-encoded POST. No path has a leading slash, so each resolves beneath the path of the base
 * URL.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.BeatBean;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.GetLiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveUidBean;
import com.zenrafen.live.fuzz.model.bean.LiveWatchingBean;
import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveRoomApiService {
    @GET("check-live")
    Call<LiveUidBean> checkLive(@Query("no") String no, @Query("username") String username, @Query("hs2") String hs2);

    @GET("get-live")
    Call<GetLiveBean> getLive(@Query("username") String username, @Query("mode") String mode, @Query("no") String no, @Query("hs2")String hs2);

    @GET("beat-live")
    Call<BeatBean> beatLive(@Query("no")String no,@Query("username")String username, @Query("hs2") String hs2);

    @GET("query-live")
    Call<CommonBean> queryLive(@Query("username")String username,@Query("type") String type, @Query("hs2") String hs2);

    @GET("request-live")
    Call<ResultStatus> requestLive(@Query("username")String username, @Query("hs2") String hs2);

    /**
     * The Java names myname and otherone map to the query keys u1 and u2, so the server sees only
     * those short keys.
     */
    @GET("request-ondemand")
    Call<CommonBean> requestLiveWithFriend(@Query("u1")String myname,@Query("u2") String otherone, @Query("hs2") String hs2);

    @GET("request-private")
    Call<CommonBean> requestLivePrivate(@Query("u1")String myname, @Query("hs2") String hs2);

    /**
     * otherid is sent as ids and roomNo as t; the Java parameter names never reach the server.
     */
    @GET("request-security")
    Call<CommonBean> requestLiveSecret(@Query("u1")String myname,@Query("ids") String otherid, @Query("t") String roomNo, @Query("hs2") String hs2);

    @GET("show-live")
    Call<LiverBean> getLiver(@Query("no") String no, @Query("username") String username, @Query("hs2") String hs2);

    @GET("go-watch")
    Call<CommonBean> goWatch(@Query("no") String no, @Query("username") String username, @Query("hs2") String hs2);

    @GET("list-watch")
    Call<LiveWatchingBean> getWatcher(@Query("no") String no, @Query("hs2") String hs2);

    @GET("update-watch")
    Call<ResultStatus> leaveWatch(@Query("username") String username,@Query("no") String no, @Query("hs2") String hs2);

    @GET("track-room")
    Call<ResultStatus> trackLive(@Query("username") String username,@Query("no") String no, @Query("hs2") String hs2);

    /**
     * Same path, query keys and ChannelBean result as RoomApiService.getChannelKey.
     */
    @GET("agora/get-channel-key")
    Call<ChannelBean> getChannelKey(@Query("uid") String uid,@Query("c") String c, @Query("hs2") String hs2);


    /**
     * Shares the update-live path with updateLive below, but sends only no and hs2 and reads the
     * reply as ResultStatus rather than CommonBean.
     */
    @GET("update-live")
    Call<ResultStatus> updateLiveNoBody(@Query("no") String no, @Query("hs2") String hs2);

    @GET("update-live")
    Call<CommonBean> updateLive(@Query("no") String no,@Query("username") String username,@Query("aid") String agoralId, @Query("hs2") String hs2);

    /**
     * Its six values go in the request body instead of the URL, and Retrofit leaves out any field
     * whose value is null.
     */
    @FormUrlEncoded
    @POST("reportAbuse_live")
    Call<ResultStatus> reportAbuse(@Field("username")String username,@Field("username2") String username2,@Field("roomNo") String roomNo,
                                   @Field("reason") String reason,@Field("type") String type, @Field("hs2") String hs2);

    @GET("remove-live")
    Call<ResultStatus> removeLive(@Query("username")String username,@Query("hs2") String hs2);
}
