/*
 * Drives the request for a live room for one user. Each request kind asks the LiveRoomBiz for a
 * room and, on success, sends the view there with a fixed number per kind, or shows the server's
 * timeout message. Errors and null responses are retried after 3 seconds by Runnables queued on a
 * single-thread executor; each retry subscribes a fresh request. The volatile isFinished flag, set
 * by cancelMatch or finish, is what ends the loop, and cancelMatch also calls removeLive for
 * selfName. The plain path takes two steps: requestLive, then getLive.
 */
package com.zenrafen.live.fuzz.presenter;

import android.text.TextUtils;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.GetLiveBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.LiveRoomBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILiveRoomBiz;
import com.zenrafen.live.fuzz.module.live.view.LivePrepareView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LivePreparePresenter {

    /**
     * There is one worker thread, so retries run strictly in turn. Two failures in a row queue two
     * runnables, and each sleeps its 3 s only after the one before it has finished.
     */
    ExecutorService pool;
    /**
     * Checked before every retry and view call, and again when a retry wakes; setting it stops
     * further retries but does not cancel a request already in flight.
     */
    volatile boolean isFinished = false;
    LiveRoomBiz biz;
    LivePrepareView view;
    /**
     * Fixed at construction; every request kind and cancelMatch use this name.
     */
    String selfName;

    public LivePreparePresenter(LivePrepareView view, String selfName) {
        pool = Executors.newSingleThreadExecutor();
        biz = new ILiveRoomBiz();
        this.view = view;
        this.selfName = selfName;
    }

    /**
     * request liveroom
     */
    public void requestLive() {
        // A retry calls this again from the pool thread, and subscribeOn and observeOn still move
        // the work to io and the callbacks back to main.
        biz.requestLive(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.e("申请直播失败：" + e.getMessage());
                        // Unless the presenter is finished, an error queues another attempt that
                        // starts after 3 s.
                        if (!isFinished)
                            pool.execute(new RequestLiveRunnable());
                    }

                    @Override
                    public void onNext(ResultStatus bean) {
                        if (!isFinished) {
                            if (bean != null) {
                                // A status of 0 or above moves on to getLive, and -1 shows the
                                // timeout message. Any other negative status, for example -2, ends
                                // this path with no view call and no retry.
                                if (bean.getStatus() >= 0) {
                                    Mlog.e("申请直播完成，现在申请房间");
                                    getLive();
                                } else if (bean.getStatus() == -1) {
                                    view.showErrorAlert(bean.getTimeout_message());
                                }
                            } else {
                                // A null body is retried like an error.
                                Mlog.e("申请失败 ");
                                pool.execute(new RequestLiveRunnable());
                            }
                        }
                    }
                });
    }

    /**
     * request live with friend
     */

    public void requestLiveWithFriend(String friendName) {
        // Has the same retry shape as requestLive, but a good response opens the room directly,
        // with no getLive step.
        biz.requestLiveWithFriend(selfName, friendName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.e("申请直播失败：" + e.getMessage());
                        // The retry runnable carries friendName, so the same friend is requested
                        // again.
                        if (!isFinished)
                            pool.execute(new RequestLiveWithFriendRunnable(friendName));
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        if (!isFinished)
                            if (bean != null) {
                                // Status -1 shows the alert, and any other status with a non-empty
                                // room opens it with 1002. Any other status with an empty room,
                                // for example 0 with "", does nothing and is not retried.
                                if (bean.getStatus() == -1) {
                                    view.showErrorAlert(bean.getTimeout_message());
                                } else if (!TextUtils.isEmpty(bean.getRoom())) {
                                    Mlog.e("申请成功，进入房间");
                                    view.toLiveRoom(bean.getRoom(), 1002);
                                }
                            } else {
                                Mlog.e("申请失败，重新申请");
                                pool.execute(new RequestLiveWithFriendRunnable(friendName));
                            }

                    }
                });
    }

    /**
     * request live private
     */
    public void requestLivePrivate() {
        // Follows the same outcome rules as requestLiveWithFriend, except that the room opens with
        // 1004.
        biz.requestLivePrivate(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.e("申请直播失败：" + e.getMessage());
                        if (!isFinished)
                            pool.execute(new RequestLivePrivateRunnable());
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        if (!isFinished)
                            if (bean != null) {
                                if (bean.getStatus() == -1) {
                                    view.showErrorAlert(bean.getTimeout_message());
                                } else if (!TextUtils.isEmpty(bean.getRoom())) {
                                    Mlog.e("申请成功，进入房间");
                                    view.toLiveRoom(bean.getRoom(), 1004);
                                }
                            } else {
                                Mlog.e("申请失败，重新申请");
                                pool.execute(new RequestLivePrivateRunnable());
                            }

                    }
                });
    }

    /**
     * request live secret
     */
    public void requestLiveSecret(String tag, String keyworld) {
        biz.requestLiveSecret(selfName, tag, keyworld)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Mlog.e("申请直播失败：" + e.getMessage());
                        // The retry resends the same tag and keyword.
                        if (!isFinished)
                            pool.execute(new RequestLiveSecretRunnable(tag, keyworld));
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        if (!isFinished)
                            if (bean != null) {
                                Mlog.e("request-security-------"+bean.toString());
                                // Only status 1 opens the room (with 1004, as in private mode).
                                // Every other status, including 0 and -1, shows the timeout
                                // message, unlike the other request kinds, which ignore
                                // non-matching statuses.
                                if (bean.getStatus() == 1) {
                                    Mlog.e("申请成功，进入房间 ");
                                    view.toLiveRoom(bean.getRoom(), 1004);
                                } else {
                                    view.showErrorAlert(bean.getTimeout_message());
                                }
                            } else {
                                Mlog.e("申请失败，重新申请");
                                pool.execute(new RequestLiveSecretRunnable(tag, keyworld));
                            }

                    }
                });
    }

    /**
     * get liveroom
     */
    private void getLive() {
        // Reached only after requestLive succeeds, or from its own retries; it polls until the
        // status is 1 or -2.
        biz.getLive(selfName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetLiveBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e("申请房间错误 : " + e.getMessage());
                        if (!isFinished)
                            pool.execute(new GetLiveRunnable());
                    }

                    @Override
                    public void onNext(GetLiveBean bean) {
                        // Status 1 opens room_no with 1001, and -2 calls view.back() and stops.
                        // Anything else, including a null bean or status 0, schedules another poll
                        // in 3 s.
                        if (!isFinished)
                            if (bean != null && bean.getStatus() == 1) {
                                Mlog.e("申请成功，进入房间");
                                view.toLiveRoom(bean.getRoom_no(), 1001);
                            } else if (bean != null && bean.getStatus() == -2) {
                                view.back();
                            } else {
                                Mlog.e("申请失败，重新申请 : " + (bean != null ? bean.getStatus() : "null"));
                                pool.execute(new GetLiveRunnable());
                            }
                    }
                });
    }

    /**
     * Each retry runnable waits 3 seconds on the pool thread and then re-subscribes unless the
     * presenter finished or was cancelled meanwhile; an interrupt only shortens the wait.
     */
    class RequestLiveRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinished)
                requestLive();
        }
    }

    /**
     * Repeats only the second step, so a pending room poll never re-sends requestLive.
     */
    class GetLiveRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinished)
                getLive();
        }
    }

    class RequestLiveWithFriendRunnable implements Runnable {
        /**
         * Holds the friend name across the delay, because requestLiveWithFriend needs it again.
         */
        String username;

        RequestLiveWithFriendRunnable(String friendName) {
            this.username = friendName;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinished)
                requestLiveWithFriend(username);
        }
    }

    class RequestLivePrivateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinished)
                requestLivePrivate();
        }
    }

    class RequestLiveSecretRunnable implements Runnable {
        /**
         * Keeps the tag and keyword so the retry repeats the same secret request.
         */
        String tag, keyworld;

        RequestLiveSecretRunnable(String tag, String keyworld) {
            this.tag = tag;
            this.keyworld = keyworld;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinished)
                requestLiveSecret(tag, keyworld);
        }
    }

    /**
     * cancel the live request
     */
    public void cancelMatch() {
        // The flag is set before the network call, so sleeping retries and responses already on
        // their way are ignored from now on, whatever removeLive returns.
        isFinished = true;
        // Retrofit's enqueue runs the call asynchronously and calls onResponse for any HTTP
        // response, error codes included, so the log line alone does not show that the removal
        // succeeded.
        biz.removeLive(selfName).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("已取消申请");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    /**
     * Stops retries and view calls just as cancelMatch does, but makes no removeLive call.
     */
    public void finish() {
        isFinished = true;
    }
}
