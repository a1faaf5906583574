/*
 * Contract for in-room chat actions: gifts, hearts, screenshot shares, sending text, and fetching
 * a time range of history as RongCloud TextMessage objects. Methods that return Call leave
 * execution to the caller, while the others return an Observable.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;

import java.util.List;

import io.rong.message.TextMessage;
import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IChatBiz}.
 */
public interface ChatBiz {

    Observable<SendGiftBean> sendGift(String roomNo, String selfName, String otherName, String amount, String type);

    /**
     * Same inputs as sendGift with a combo value added, passed as text.
     */
    Observable<SendGiftBean> sendGiftCombo(String roomNo, String selfName, String otherName, String amount, String type, String combo);

    Call<ResultStatus> sendHeart(String roomNo, String selfName, String otherName);

    Observable<ShareScreenBean> sendScreenshot(String roomNo, String selfName, String type, String videohash);

    Call<ResultStatus> sendMessage(String message, String username, String time);

    /**
     * startTime and endTime bound the history range and are passed as strings.
     */
    Observable<List<TextMessage>> getMessage(String roomNo, String startTime, String endTime);
}
