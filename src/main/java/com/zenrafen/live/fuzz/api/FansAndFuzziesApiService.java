/*
 * Six form POSTs for leaderboards, all taking the same username and hs2 fields. They come in
 * pairs, a plain path and a _24h path: two return FansAndFuzziesBean lists for top cakers, two
 * return them for top fans, and two return TopVideosBean lists.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each method returns an unexecuted Call whose ArrayList result comes from the configured
 * converter parsing the response.
 */
public interface FansAndFuzziesApiService {
    //top cakers
    @FormUrlEncoded
    @POST("topcakers")
    Call<ArrayList<FansAndFuzziesBean>> getTopCakers(@Field("username") String username, @Field("hs2") String hs2);

    //top cakers 24
    @FormUrlEncoded
    @POST("topcakers_24h")
    Call<ArrayList<FansAndFuzziesBean>> getTopCakers_24h(@Field("username") String username, @Field("hs2") String hs2);

    //top fans
    @FormUrlEncoded
    @POST("topfans")
    Call<ArrayList<FansAndFuzziesBean>> getTopFans(@Field("username") String username, @Field("hs2") String hs2);

    //top fans 24
    @FormUrlEncoded
    @POST("topfans_24h")
    Call<ArrayList<FansAndFuzziesBean>> getTopFans_24h(@Field("username") String username, @Field("hs2") String hs2);

    //top video
    @FormUrlEncoded
    @POST("topVideos")
    Call<ArrayList<TopVideosBean>> getTopVideos(@Field("username") String username, @Field("hs2") String hs2);

    //top video 24
    @FormUrlEncoded
    @POST("topVideos_24h")
    Call<ArrayList<TopVideosBean>> getTopVideos_24h(@Field("username") String username, @Field("hs2") String hs2);
}
