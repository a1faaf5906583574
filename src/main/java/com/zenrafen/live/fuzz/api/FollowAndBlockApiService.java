/*
 * Retrofit declaration of social-graph endpoints: follow, block, block and follow lists, follower
 * lists, interaction data, follow checks and follower counts. Most take a username plus an hs2
 * value, which several methods name sign1; getList and getChatHistory instead take a caller-built
 * field map. getFollowList_simple returns an RxJava Observable, while every other method returns a
 * Call.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.BlockedList;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FollowSimpleBean;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.IntercationNew;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SimpleFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FollowAndBlockApiService {
    /**
     * follow and block share one shape: the acting user, the target under its own key, a type
     * string and hs2.
     */
    @FormUrlEncoded
    @POST("follow")
    Call<ResultStatus> follow(@Field("username") String username
            , @Field("follow_username") String follow_username
            , @Field("type") String type
            , @Field("hs2") String hs2 //hs2
    );

    @FormUrlEncoded
    @POST("block")
    Call<ResultStatus> block(@Field("username") String username
            , @Field("block_username") String block_username
            , @Field("type") String type
            , @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("getBlockList")
    Call<BlockedList> getBlockList(@Field("username") String username
            , @Field("hs2") String hs2);

    /**
     * Retrofit turns each map value into text with toString; a null key or value makes building
     * the request throw IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("getFollowList")
    Call<ArrayList<FollowUserBean>> getList(@FieldMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("getFollowList_simple")
    Observable<ArrayList<FollowSimpleBean>> getFollowList_simple(@Field("username") String username
            , @Field("hs2") String sign1);


    @FormUrlEncoded
    @POST("getFollowerList_simple")
    Call<List<SimpleFriend>> getFollowerList(@Field("username") String username
            , @Field("hs2") String sign1);

    /**
     * Sends both users as username1 and username2, unlike the username and username2 pair used by
     * the follow checks.
     */
    @FormUrlEncoded
    @POST("interaction_new")
    Call<IntercationNew> interaction_new(@Field("username1") String username1
            , @Field("username2") String username2
            , @Field("hs2") String sign1);

    /**
     * checkIfFollow_new and checkIfFollow send identical fields and both parse into
     * CheckFollowBean; only the path differs.
     */
    @FormUrlEncoded
    @POST("checkIfFollow_new")
    Call<CheckFollowBean> checkIfFollow_new(@Field("username") String username
            , @Field("username2") String username2
            , @Field("hs2") String sign1);

    /**
     * Posts to getNewHistory and parses into the same FollowUserBean list as getList, with the
     * same null-value rule for the map.
     */
    @FormUrlEncoded
    @POST("getNewHistory")
    Call<ArrayList<FollowUserBean>> getChatHistory(@FieldMap Map<String, Object> map);

    /**
     * Posts to getFollowerCount and parses the reply into the generic CommonBean.
     */
    @FormUrlEncoded
    @POST("getFollowerCount")
    Call<CommonBean> getFollowCount(@Field("username") String username
            , @Field("hs2") String sign1);

    @FormUrlEncoded
    @POST("checkIfFollow")
    Call<CheckFollowBean> checkIfFollow(@Field("username") String username
            , @Field("username2") String username2
            , @Field("hs2") String sign1);
}
