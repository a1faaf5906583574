/*
 * Declares Retrofit endpoints for user data: user search, push-token checks and updates, security
 * codes, contact upload, user info and profile details, activity reports, top contributors and
 * tokens. Apart from the GET search, each is a form-encoded POST that returns a Call, which runs
 * once when executed or enqueued. Most take the acting username and hs2 as named fields.
 * activeUser and getUserProfileDetail instead send whatever keys the caller puts in a map.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SearchUserList;
import com.zenrafen.live.fuzz.model.bean.SecurityCodeBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoApiService {
    /**
     * As a GET, q, sig, u and hs2 are URL-encoded into the query string, and a null argument is
     * dropped from the URL.
     */
    @GET("search-users")
    Call<SearchUserList> searchUsers(@Query("q") String q, @Query("sig") String sig, @Query("u") String u, @Query("hs2") String hs2);

    @FormUrlEncoded
    @POST("checkPushToken")
    Call<PayLoad> checkPush(@Field("username")String username, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getCode")
    Call<SecurityCodeBean> getSecurityCode(@Field("username")String username,@Field("hash") String hash, @Field("hs2") String hs2);

    /**
     * contacts travels as one form field, so the caller must serialize the whole contact list into
     * a single string first.
     */
    @FormUrlEncoded
    @POST("saveContacts")
    Call<ResultStatus> saveContacts(@Field("username")String username,@Field("contacts") String contacts, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getUserInfo")
    Call<UserInfoBean> getUserInfo(@Field("username")String myname,@Field("username2") String username2, @Field("hs2") String hs2);


    /**
     * Same fields and UserInfoBean result as getUserInfo, but posted to getUserInfo_3.
     */
    @FormUrlEncoded
    @POST("getUserInfo_3")
    Call<UserInfoBean> getUserInfo3(@Field("username")String myname, @Field("username2") String username2, @Field("hs2") String hs2);

    /**
     * 同getUserInfo
     */
    @FormUrlEncoded
    @POST("getUserInfo_2")
    Call<UserInfoBean> getUserInfo2(@Field("username")String myname, @Field("hs2")String hs2);

    /**
     * Retrofit rejects a null map, or any null key or value in it, with IllegalArgumentException
     * before sending.
     */
    @FormUrlEncoded
    @POST("uactivity")
    Call<ResultStatus> activeUser(@FieldMap Map<String, String> stringMap);

    /**
     * Map values are Objects that Retrofit turns into strings before form-encoding, and the reply
     * is parsed straight into a list of FansInfoBean.
     */
    @FormUrlEncoded
    @POST("getUserProfile_detail")
    Call<List<FansInfoBean>> getUserProfileDetail(@FieldMap Map<String,Object> fields);

    /**
     * Declared as an ArrayList of FansInfoBean, while getUserProfileDetail uses List.
     */
    @FormUrlEncoded
    @POST("topContributer")
    Call<ArrayList<FansInfoBean>> getTopContributer(@Field("username")String myname,@Field("username2") String username2, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("update/pushtoken")
    Call<ResultStatus> pushToken(@Field("username") String username,@Field("pt") String pushToken, @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getTokens")
    Call<CommonBean> getTokens(@Field("username")String username, @Field("hs2") String hs2);

}
