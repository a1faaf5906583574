/*
 * Sends one exception string as a form POST to getException and parses the reply as an
 * org.json.JSONObject.
 */
package com.zenrafen.live.fuzz.api;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExceptionApiService {
    @FormUrlEncoded
    @POST("getException")
    Call<JSONObject> getException(@Field("exception") String exception);
}
