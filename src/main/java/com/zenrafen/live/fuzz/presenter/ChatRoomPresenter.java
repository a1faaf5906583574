/*
 * Sends chat room actions for one room and user fixed at construction: screenshot shares, gifts,
 * gift combos, hearts and messages. It also fetches message history, all through ChatBiz. Rx
 * requests subscribe on io and reach the view on the main thread through onNext only. Their errors
 * are printed in sendGift and ignored elsewhere. sendHeart and sendMessage enqueue Retrofit calls
 * whose response and failure are both discarded.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;
import com.zenrafen.live.fuzz.model.biz.ChatBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IChatBiz;
import com.zenrafen.live.fuzz.module.everyone.view.ChatRoomView;
import com.zenrafen.live.fuzz.utils.Mlog;

import io.rong.message.TextMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every view callback is gated by isFinished, which finish() sets when the chat screen is
 * destroyed.
 */
public class ChatRoomPresenter {
    boolean isFinished = false;
    ChatBiz biz;
    ChatRoomView view;
    String selfName;
    /**
     * Sent with every request except sendMessage, which passes only the text, selfName and type.
     */
    String roomNo;

    public ChatRoomPresenter(ChatRoomView view, String roomNo, String selfName) {
        this.view = view;
        this.roomNo = roomNo;
        this.selfName = selfName;
        this.biz = new IChatBiz();
    }

    /**
     * Stops view callbacks of requests still pending.
     */
    public void finish() {
        isFinished = true;
    }

    /**
     * The room number and selfName are added to the caller's target user and file hash. The view
     * hears back only when the response is non-null.
     */
    public void sendScreenshot(String username1, String filehash) {
        biz
                .sendScreenshot(roomNo, selfName, username1, filehash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareScreenBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShareScreenBean shareScreenBean) {
                        if (!isFinished&&shareScreenBean!=null) {
                            Mlog.e(shareScreenBean.toString());
                            view.sendScreenshotComplete(shareScreenBean);
                        }
                    }
                });
    }

    /**
     * msg is not sent to the server. It is passed back to sendGiftComplete together with point
     * once the server confirms.
     */
    public void sendGift(String username2, String point, String giftid, TextMessage msg) {
        biz
                .sendGift(roomNo, selfName, username2, point, giftid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendGiftBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SendGiftBean bean) {
                        if (!isFinished) {
                            if (bean != null) {
                                // Success 1 completes the gift and 0 shows the error. Any other
                                // value, or a null bean that is only logged, produces no view
                                // call.
                                if (bean.getSuccess() == 1) {
                                    view.sendGiftComplete(bean, msg, point);
                                } else if (bean.getSuccess() == 0) {
                                    view.showError(bean);
                                }
                            } else {
                                Mlog.e("bean = " + bean);
                            }
                        }
                    }
                });
    }

    /**
     * Unlike sendGift, success is not checked here. Any non-null bean reaches sendGiftComplete,
     * with giftamount passed where sendGift passes point.
     */
    public void sendGiftCombo(String username2, String giftamount, String giftid, String combo, TextMessage msg) {
        biz
                .sendGiftCombo(roomNo, selfName, username2, giftamount, giftid, combo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendGiftBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SendGiftBean sendGiftBean) {
                        if (!isFinished && sendGiftBean != null) {
                            view.sendGiftComplete(sendGiftBean, msg, giftamount);
                        }
                    }
                });
    }

    /**
     * Nothing is reported back: both callbacks are empty, so neither isFinished nor the view is
     * involved.
     */
    public void sendHeart(String otherName, TextMessage msg) {
        biz
                .sendHeart(roomNo, selfName, otherName)
                .enqueue(new Callback<ResultStatus>() {
                    @Override
                    public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {

                    }

                    @Override
                    public void onFailure(Call<ResultStatus> call, Throwable t) {

                    }
                });
    }

    /**
     * Also discards both outcomes, so a failed send is not reported to the view.
     */
    public void sendMessage(String s, String type) {
        biz
                .sendMessage(s, selfName, type)
                .enqueue(new Callback<ResultStatus>() {
                    @Override
                    public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {

                    }

                    @Override
                    public void onFailure(Call<ResultStatus> call, Throwable t) {

                    }
                });
    }

    /**
     * start and end are forwarded as strings unchanged. The view receives whatever list arrives,
     * including an empty or null one, unless finished.
     */
    public void getMessage(String start, String end) {
        biz
                .getMessage(roomNo, start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TextMessage>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<TextMessage> list) {
                        if (!isFinished)
                            view.getMessageComplete(list);
                    }
                });
    }
}
