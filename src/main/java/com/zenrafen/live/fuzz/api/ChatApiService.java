/*
 * Retrofit declaration of chat, gift and live-room endpoints. Most methods are form-encoded POSTs
 * where the @Field names, not the Java parameter names, are what the server receives; sendVideo
 * and storyPlay are GETs that send their values as query parameters instead. Each method returns
 * an unexecuted Call that the caller must enqueue or execute. Every request except sendTextPush
 * carries an hs2 value.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.fuzz.model.bean.MessSendGiftBean;
import com.zenrafen.live.fuzz.model.bean.PlayVideoBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.SendMsgChargeBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;
import com.zenrafen.live.fuzz.module.message.bean.SendVideoGift;
import com.zenrafen.live.fuzz.module.message.bean.SendVideoResult;

import io.rong.message.TextMessage;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatApiService {
    /**
     * The reply list is typed as io.rong TextMessage, so the configured converter has to build
     * those objects directly from the response; start and end are sent as plain strings.
     */
    @FormUrlEncoded
    @POST("getRoomMessage")
    Call<List<TextMessage>> getMessage(@Field("room_no") String roomNo
            , @Field("start") String start
            , @Field("end") String end
            , @Field("hs2") String sign);

    @FormUrlEncoded
    @POST("receiveChatGift")
    Call<MessReceiveGiftBean> receiveMessGift(@Field("username") String username
            , @Field("uuid") String uuid
            , @Field("hs2") String sign);

    /**
     * time is sent as a string, so its format is whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("insertRoomMessage")
    Call<ResultStatus> sendMessage(@Field("message") String message
            , @Field("username") String username
            , @Field("type") String type
            , @Field("time") String time
            , @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("sendMsgCharge")
    Call<SendMsgChargeBean> sendMsgCharge(@Field("username") String username
            , @Field("username_2") String username2
            , @Field("hash") String hash
            , @Field("hs2") String hs2);

    @FormUrlEncoded
    @POST("sendChatGift")
    Call<MessSendGiftBean> sendMessGift(@Field("username") String username
            , @Field("username_2") String username2
            , @Field("hash") String hash
            , @Field("amount") String amount
            , @Field("type") String type
            , @Field("hs2") String hs2);

    /**
     * Short query keys: u for the user, v for the video, v_type, t for the time, ids for the uids
     * packed into one string, and hs2.
     */
    @GET("send-video")
    Call<SendVideoResult> sendVideo(@Query("u") String userName
            , @Query("v") String video
            , @Query("v_type") String v_type
            , @Query("t") String time
            , @Query("ids") String uids
            , @Query("hs2") String hs2);

    /**
     * Returns the raw ResponseBody, which the caller must read and close; iffriend is passed
     * through as text.
     */
    @FormUrlEncoded
    @POST("sendTextPush")
    Call<ResponseBody> sendTextPush(@Field("username") String username
            , @Field("username_2") String username2
            , @Field("type") String type
            , @Field("iffriend") String iffriend
            , @Field("message") String message);

    /**
     * v is an int, which Retrofit writes into the query as its decimal text.
     */
    @GET("story/play")
    Call<ResponseBody> storyPlay(@Query("u") String username
            , @Query("sid") String sid
            , @Query("v") int v
            , @Query("hs2") String hs2);

    @FormUrlEncoded
    @POST("like")
    Call<ResultStatus> sendHeart(@Field("roomno") String roomNo
            , @Field("username") String username
            , @Field("like_username") String likeUsername
            , @Field("type") String type
            , @Field("hs2") String hs2);

    /**
     * sendGift, sendGiftComBo and sendGiftToVideo send the same roomno, user, amount, hash and
     * type fields.
     */
    @FormUrlEncoded
    @POST("sendGift")
    Call<SendGiftBean> sendGift(@Field("roomno") String roomNo
            , @Field("username") String username
            , @Field("username_2") String username2
            , @Field("amount") String amount
            , @Field("hash") String hash
            , @Field("type") String type
            , @Field("hs2") String hs2);

    /**
     * Same fields as sendGift plus combo, posted to its own sendGift_combo path.
     */
    @FormUrlEncoded
    @POST("sendGift_combo")
    Call<SendGiftBean> sendGiftComBo(@Field("roomno") String roomNo
            , @Field("username") String username
            , @Field("username_2") String username2
            , @Field("amount") String amount
            , @Field("hash") String hash
            , @Field("type") String type
            , @Field("combo") String combo
            , @Field("hs2") String hs2);

    /**
     * Posts to shareLiveRoom with a video field and parses the reply as ShareScreenBean.
     */
    @FormUrlEncoded
    @POST("shareLiveRoom")
    Call<ShareScreenBean> sendScreenshot(@Field("roomno") String roomNo
            , @Field("username") String username
            , @Field("type") String type
            , @Field("video") String video
            , @Field("hs2") String hs2);


    /**
     * Posts to the same sendGift path with the same fields as sendGift, but parses the reply as
     * SendVideoGift.
     */
    @FormUrlEncoded
    @POST("sendGift")
    Call<SendVideoGift> sendGiftToVideo(@Field("roomno") String roomNo
            , @Field("username") String username
            , @Field("username_2") String username2
            , @Field("amount") String amount
            , @Field("hash") String hash
            , @Field("type") String type
            , @Field("hs2") String hs2);

    /**
     * Sends the video as a videoUrl field alongside both users and the hash.
     */
    @FormUrlEncoded
    @POST("playVideo")
    Call<PlayVideoBean> playVideo(@Field("username") String username
            , @Field("username_2") String username2
            , @Field("videoUrl") String videoUrl
            , @Field("hash") String hash
            , @Field("hs2") String hs2);
}
