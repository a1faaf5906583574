/*
 * Map-based forms of the live-room like, gift, combo-gift and share calls, where the caller builds
 * every field. The like and sendGift paths start with a slash, so Retrofit resolves them from the
 * host root of the base URL; the other two are resolved relative to it.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.SendGiftBean;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChatRoomApiService {
    @FormUrlEncoded
    @POST("/like")
    Call<ResponseBody> sendHeart(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/sendGift")
    Call<SendGiftBean> sendGift(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendGift_combo")
    Call<SendGiftBean> sendGiftComBo(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("shareLiveRoom")
    Call<JSONObject> sendScreenshort(@FieldMap Map<String, String> map);
}
