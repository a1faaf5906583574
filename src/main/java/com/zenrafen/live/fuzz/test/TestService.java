/*
 * Declares Retrofit endpoints for live sessions, watchers, user search, on-demand and security
 * requests, rooms and a channel key. Each method maps to a path resolved against the base URL of
 * the Retrofit instance that implements the interface, and returns an unexecuted Call that the
 * caller must execute or enqueue. GET methods send their arguments as query parameters. The room
 * methods send them as form-encoded POST fields. Bodies are read as org.json objects, except the
 * 24-hour ranking, which is an array, so the Retrofit instance needs a converter that can produce
 * these types.
 */
package com.zenrafen.live.fuzz.test;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 测试接口用类
 */
public interface TestService {
    /**
     * Retrofit leaves out a query parameter or form field whose argument is null, so callers can
     * omit an optional value by passing null.
     */
    @GET("update-live")
    Call<JSONObject> updateLive(@Query("no") String no, @Query("username") String username, @Query("aid") String aid);

    @GET("beat-live")
    Call<JSONObject> beatLive(@Query("no") String no, @Query("username") String username);

    @GET("show-live")
    Call<JSONObject> getLiver(@Query("no") String no, @Query("username") String username);

    @GET("check-live")
    Call<JSONObject> getCheckInfo(@Query("no") String no, @Query("username") String username);

    @GET("search-users")
    Call<JSONObject> searchUsers(@Query("q") String q, @Query("sig") String sig, @Query("u") String u);

    @GET("get-live")
    Call<JSONObject> getLive(@Query("username") String username, @Query("mode") String mode, @Query("no") String no);

    @GET("go-watch")
    Call<JSONObject> goWatch(@Query("no") String no, @Query("username") String username);

    /**
     * Only the room number is sent, with no username, unlike the other live endpoints.
     */
    @GET("list-watch")
    Call<JSONObject> getWatcher(@Query("no") String no);

    /**
     * This is the only endpoint whose response body is a JSON array rather than an object.
     */
    @GET("topcakers_24h")
    Call<JSONArray> getTopCakers_24h(@Query("username") String username);

    @GET("request-ondemand")
    Call<JSONObject> requestLiveWithFriend(@Query("u1") String u1, @Query("u2") String u2);

    /**
     * Takes a single user, where the on-demand request above pairs two.
     */
    @GET("request-security")
    Call<JSONObject> requestLiveSecurity(@Query("u1") String u1);

    /**
     * 加入直播间
     */
    @FormUrlEncoded
    @POST("check-room")
    Call<JSONObject> checkRoom(@Field("room_no") String room_no);

    /**
     * 获取直播间
     */
    @FormUrlEncoded
    @POST("get-room")
    Call<JSONObject> getRoom(@Field("username") String username);

    /**
     * 更新直播间
     */
    @FormUrlEncoded
    @POST("update-room")
    Call<JSONObject> updateRoom(@Field("room_no") String room_no, @Field("username") String username, @Field("status") String status);

    /**
     * 获取channel key
     */
    @GET("agora/get-channel-key")
    Call<JSONObject> getJson(@Query("uid") String uid, @Query("c") String c);
}
