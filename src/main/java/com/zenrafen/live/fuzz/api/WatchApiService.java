/*
 * Declares one GET for list-live that sends u, p and hs2 as query parameters and expects the reply
 * as an org.json JSONObject.
 */
package com.zenrafen.live.fuzz.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WatchApiService {
    @GET("list-live")
    Call<JSONObject> getLiveList(@Query("u") String myName, @Query("p") String p, @Query("hs2") String hs2);
}
