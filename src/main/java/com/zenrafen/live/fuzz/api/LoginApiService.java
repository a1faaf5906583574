/*
 * Declares Retrofit endpoints for sign-up, login, profile edits, earn-credit menus, invite info,
 * location updates and a raw JSON post, each returning a Call that runs once when executed or
 * enqueued. Most POSTs are form-encoded and take either named fields or a whole map of fields.
 * When a map is used, the caller must supply the exact keys the server expects. Only four methods
 * carry an hs2 field.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.EarnCreditBean;
import com.zenrafen.live.fuzz.model.bean.EarnCreditMenu;
import com.zenrafen.live.fuzz.model.bean.NumInsertBean;
import com.zenrafen.live.fuzz.model.bean.ProfileInviteBean;
import com.zenrafen.live.fuzz.model.bean.TokenBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录接口
 */
public interface LoginApiService {
    @FormUrlEncoded
    @POST("signup")
    Call<UserLoginBean> signUp(@FieldMap Map<String,String> maps);

    /**
     * Retrofit rejects a null map, a null key or a null value with IllegalArgumentException when
     * the request is built.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserLoginBean> login(@FieldMap Map<String,String> maps);

    /**
     * Overload on the same login path that names its eight form fields; unlike the map version, a
     * null argument here only drops that field.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserLoginBean> login(@Field("usertype") String usertype,
                              @Field("username") String username,
                              @Field("password") String password,
                              @Field("deviceIdfa") String deviceIdfa,
                              @Field("deviceUuid") String deviceUuid,
                              @Field("version") String version,
                              @Field("uuid") String uuid,
                              @Field("platform") String platform);


    @FormUrlEncoded
    @POST("saveSelfMobile")
    Call<NumInsertBean> saveSelfMobile(@Field("username")String username,@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("editProfile")
    Call<UserLoginBean> editProfile(@FieldMap Map<String,String> maps);

    @GET("rc/v2")
    Call<TokenBean> multiGet(@Query("userId") String userId, @Query("name") String name);

    @FormUrlEncoded
    @POST("getEarnCreditMenu")
    Call<EarnCreditMenu> getEarnCreditMenu(@Field("username") String username, @Field("hs2") String hs2);


    @FormUrlEncoded
    @POST("earnCredit")
    Call<EarnCreditBean> rate(@FieldMap Map<String,String> maps);

    /**
     * The leading slash makes this path resolve from the host root and ignore any path in the base
     * URL, while rate uses the relative earnCredit path with the same map.
     */
    @FormUrlEncoded
    @POST("/earnCredit")
    Call<EarnCreditBean> postrate(@FieldMap Map<String,String> maps);

    @FormUrlEncoded
    @POST("getInviteInfo")
    Call<ProfileInviteBean> getInviteInfo(@Field("username")String username, @Field("hs2") String hs2);

    /**
     * Also root-relative because of the leading slash; the coordinates go as strings, so the
     * caller chooses their format.
     */
    @FormUrlEncoded
    @POST("/updateGeo")
    Call<EarnCreditBean> updateGeo(@Field("username")String username, @Field("position_x") String position_x,
                                   @Field("position_y") String position_y, @Field("hs2") String hs2);

    /**
     * Same path, fields and EarnCreditMenu result as getEarnCreditMenu.
     */
    @FormUrlEncoded
    @POST("getEarnCreditMenu")
    Call<EarnCreditMenu> postearn(@Field("username")String username, @Field("hs2") String hs2);

    /**
     * Sends the RequestBody as it is, with the JSON headers added, and returns the raw
     * ResponseBody, which the caller must close after reading.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("postjson")
    Call<ResponseBody> postjson(@Body RequestBody route);
}
