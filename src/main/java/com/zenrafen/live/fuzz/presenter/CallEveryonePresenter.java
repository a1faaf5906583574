/*
 * Runs a matchmaking loop for a view: it asks the server to start matching, polls for an assigned
 * room, and optionally downloads a recording before showing that room. Results arrive on the main
 * thread and work runs on the io scheduler. The shared flags isMatch and isFinished are checked
 * before each retry, so finish() stops further work and cancelMatch() stops the loop and tells the
 * server. Retries go through one single-thread executor whose runnables sleep 3 s (room poll) or 5
 * s (match request) before calling back in.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.api.FileLoadApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.CallEveryoneBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ICallEveryoneBiz;
import com.zenrafen.live.fuzz.module.everyone.view.CallEveryoneView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CallEveryonePresenter {
    CallEveryoneView view;
    CallEveryoneBiz biz;
    String selfName;
    String type;
    /**
     * isMatch is true from startRequestRoom until a room is shown or cancelMatch runs; isFinished
     * is set only by finish and never cleared again.
     */
    boolean isMatch = false, isFinished = false;//是否正在匹配状态
    FileLoadApiService loadService;
    /**
     * With a single worker thread, queued retries run one after another, so their sleeps add up
     * rather than overlap.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * selfName is sent with every server call, while type is sent only with requestRoom.
     */
    public CallEveryonePresenter(CallEveryoneView view, String selfName, String type) {
        this.view = view;
        this.biz = new ICallEveryoneBiz();
        this.loadService = ServiceGenerator.createService(FileLoadApiService.class);
        this.selfName = selfName;
        this.type = type;
    }

    public void finish() {
        isFinished = true;
    }

    public boolean isMatch() {
        return isMatch;
    }
    /**
     * isMatch must be set before requestRoom, which does nothing unless it is true.
     */
    public void startRequestRoom() {
        view.startFind();
        isMatch = true;
        requestRoom();
    }

    /**
     * A status of 1 moves on to polling after 3 s, a status of -1 shows the server message in a
     * token dialog, and a null result or an error retries after 5 s. Any other status starts no
     * further call.
     */
    private void requestRoom() {
        if (!isFinished && isMatch) {
            Mlog.e("申请匹配");
            biz.requestRoom(selfName, type).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<ResultStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // The flags are checked again because finish or cancelMatch may have
                            // run while the request was in flight.
                            if (!isFinished && isMatch)
                                pool.execute(new RequestRoomRunnable());
                        }

                        @Override
                        public void onNext(ResultStatus resultStatus) {
                            if (!isFinished)
                                if (resultStatus != null) {
                                    if (resultStatus.getStatus() == 1) {
                                        Mlog.e("开始匹配");
                                        pool.execute(new GetRoomRunnable());
                                    } else if (resultStatus.getStatus() == -1) {
                                        Mlog.e("code<" + resultStatus.getStatus() + ">," +
                                                "结果<" + resultStatus.getMessage() + ">");
                                        view.showTokenDialog(resultStatus.getMessage());
                                    }
                                } else {
                                    pool.execute(new RequestRoomRunnable());
                                }
                        }
                    });
        }
    }

    /**
     * This cancels the current match on the server, then calls requestRoom at once with no delay,
     * and requestRoom checks the flags itself. If the cancel fails, it falls back to the 5-second
     * retry.
     */
    private void requestNewRoom() {
        biz.cancelMatch(selfName).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (!isFinished && isMatch)
                    pool.execute(new RequestRoomRunnable());
            }

            @Override
            public void onNext(ResultStatus resultStatus) {
                Mlog.e("重新请求room");
                requestRoom();
            }
        });
    }

    /**
     * For status 1, a recording_flag of 2 first downloads the recording; otherwise the room is
     * shown. Status -10 cancels and re-requests a match, and any other status, or an error, polls
     * again after 3 s.
     */
    public void getRoom() {
        if (!isFinished && isMatch)
            biz.getRoom(selfName).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetRoomBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (!isFinished && isMatch)
                        pool.execute(new GetRoomRunnable());
                }

                @Override
                public void onNext(GetRoomBean roomBean) {
                    if (!isFinished)
                        if (roomBean.getStatus() == 1) {//接口获取房间信息成功
                            if (roomBean.getRecording_flag() == 2) {//先缓存录像
                                Mlog.e("匹配成功，进入缓存");
                                downLoadVideo(roomBean);
                            } else {
                                // Clearing isMatch before showing the room makes any retry already
                                // queued skip its server call.
                                isMatch = false;
                                Mlog.e("匹配成功，进入频道");
                                view.showRoomInfo(roomBean);
                            }
                        } else if (roomBean.getStatus() == -10) {//没有匹配到房间，重新请求房间
                            Mlog.e("匹配错误，重新请求");
                            requestNewRoom();
                        } else {//匹配失败，继续匹配
                            Mlog.e("匹配失败，重新匹配" + "  " + roomBean.getStatus());
                            if (!isFinished && isMatch)
                                pool.execute(new GetRoomRunnable());
                        }
                }
            });
    }

    /**
     * Clearing isMatch first stops retries from callbacks still in flight. The server's reply to
     * the cancel is only logged, and errors are ignored.
     */
    public void cancelMatch() {
        isMatch = false;
        biz.cancelMatch(selfName).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResultStatus resultStatus) {
                Mlog.e("已取消匹配");
            }
        });
    }

    /**
     * Retrofit delivers the download response asynchronously. The body is then written to disk on
     * the pool thread, and the room is shown on the main thread. A failed response or a failed
     * call cancels the match and requests a new room.
     */
    public void downLoadVideo(final GetRoomBean bean) {
        if (!isFinished)
            loadService.downloadFile(bean.getRecording_url()).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                pool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Because this runs on the pool, the write waits behind
                                        // any retry sleeps already queued. The stored fileName
                                        // travels with the bean into showRoomInfo.
                                        bean.fileName = Utils.writeResponseBodyToDisk(response.body());
                                        Mlog.e("已缓存");
                                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                            @Override
                                            public void call() {
                                                // The check is repeated because finish may be called
                                                // while the file is being written.
                                                if (!isFinished) {
                                                    isMatch = false;
                                                    view.showRoomInfo(bean);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                Mlog.e("缓存失败");
                                requestNewRoom();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Mlog.e("缓存失败");
                            requestNewRoom();
                        }
                    });
    }

    /**
     * An interrupt is only logged, so the caller's next step still runs right away.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delays each room poll by 3000 ms, which keeps the server from being polled in a tight loop.
     */
    class GetRoomRunnable implements Runnable {
        @Override
        public void run() {
            sleep(3000);
            getRoom();
        }
    }

    /**
     * Delays each match request retry by 5000 ms.
     */
    class RequestRoomRunnable implements Runnable {
        @Override
        public void run() {
            sleep(5000);
           requestRoom();
        }
    }

}
