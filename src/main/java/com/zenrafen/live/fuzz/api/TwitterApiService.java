/*
 * Declares Twitter REST API 1.1 calls for follower lists and ids, friend ids, following a user and
 * sending a direct message. Every path starts with a slash, so it resolves from the host root of
 * the base URL.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.TwitterFollowIDs;
import com.zenrafen.live.fuzz.model.bean.TwitterFollowList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TwitterApiService {

    /**
     * cursor is a primitive long, so it is always sent, even as 0.
     */
    @GET("/1.1/followers/list.json")
    Call<TwitterFollowList> gettwitterfollowlist(@Query("user_id") String userId,@Query("cursor")long cursor);

    @GET("/1.1/followers/ids.json")
    Call<TwitterFollowIDs> gettwitterfollowids(@Query("user_id") String userId);

    @GET("/1.1/friends/ids.json")
    Call<ResponseBody> gettwitterfriendids(@Query("user_id") String userId);

    /**
     * screen_name goes in the form body while follow goes in the URL query, and a null follow is
     * left out of the URL.
     */
    @FormUrlEncoded
    @POST("/1.1/friendships/create.json")
    Call<ResponseBody> posttwitterfollow(
            @Field("screen_name") String screenName,
            @Query("follow") Boolean follow);

    @FormUrlEncoded
    @POST("/1.1/direct_messages/new.json")
    Call<ResponseBody> posttwittermsg(
            @Field("text") String text,
            @Field("user_id")String user_id);

}
