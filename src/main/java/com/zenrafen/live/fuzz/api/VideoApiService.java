/*
 * Declares story endpoints that play, save, remove and list stories for user u, each returning a
 * Call. Play, save and list are GETs with query parameters; remove is a form-encoded POST.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.StoryResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VideoApiService {
    @GET("story/play")
    Call<CommonBean> playVideo(@Query("u")String myName, @Query("sid") String sid, @Query("hs2") String hs);

    /**
     * t is a primitive int, so it always appears in the query, and the story text travels in the
     * URL itself.
     */
    @GET("story/save")
    Call<CommonBean> saveVideo(@Query("u")String myName, @Query("sid") String sid,
                               @Query("story") String story,@Query("t") int t, @Query("hs2") String hs);


    @FormUrlEncoded
    @POST("story/remove")
    Call<CommonBean> removeVideo(@Field("u")String myName, @Field("sid") String sid, @Field("hs2") String hs);

    @GET("story/list")
    Call<StoryResultBean> listVideo(@Query("u")String myName, @Query("hs2") String hs);
}
