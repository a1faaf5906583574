/*
 * Runs a polling match for a chat room. startRequestRoom asks the server to queue a match, and
 * requestRoom's status 1 starts GetRoomRunnable, which calls getRoom every 3 seconds on a
 * single-thread pool. A failed match request is retried after 5 seconds. When getRoom returns
 * status 1, the room is shown; if the recording flag is 2, the recording is downloaded first.
 * Status -10 cancels and rematches through requestNewRoom. Every callback and retry reads the
 * shared isMatch and isFinished flags, so cancelMatch or finish ends the loop at its next check.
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

public class CallPresenter {
    CallEveryoneBiz biz;
    CallEveryoneView view;
    /**
     * The pool has one thread, so queued retry runnables run one at a time. Their sleeps add up
     * instead of overlapping.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * This is true from startRequestRoom until cancelMatch runs or a room is shown. Each retry
     * path checks it before scheduling more work.
     */
    boolean isMatch = false;
    /**
     * finish sets this once and nothing clears it. It stops further requests, retries and view
     * calls.
     */
    boolean isFinished = false;
    //下载
    FileLoadApiService loadService;
    /**
     * The match type from the last startRequestRoom. Every later requestRoom retry sends it again.
     */
    String type;
    String selfName;

    public CallPresenter(CallEveryoneView view,String selfName) {
        this.view = view;
        biz = new ICallEveryoneBiz();
        loadService = ServiceGenerator.createService(FileLoadApiService.class);
        this.selfName = selfName;
    }

    public void finish() {
        isFinished = true;
    }

    public boolean isMatch() {
        return isMatch;
    }

    /**
     * isMatch must be set before requestRoom runs, because requestRoom returns at once while
     * isMatch is false.
     */
    public void startRequestRoom(String type) {
        this.type = type;
        view.startFind();
        isMatch = true;
        requestRoom();
    }

    /**
     * 申请匹配房间，匹配成功后获取房间信息
     */
    private void requestRoom() {
        // This guard also ends retry chains: a RequestRoomRunnable that wakes after cancelMatch or
        // finish does nothing.
        if (isFinished || !isMatch) {
            return;
        }
        Mlog.e("申请匹配");
        biz
                .requestRoom(selfName, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error schedules another match request 5 seconds later, but
                        // only while still matching and not finished.
                        e.printStackTrace();
                        if (!isFinished&&isMatch)
                            pool.execute(new RequestRoomRunnable());
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        if (isFinished) {
                            return;
                        }
                        if (resultStatus != null) {
                            // Status 1 means the server accepted the match request. Polling with
                            // getRoom starts after a 3-second pause.
                            if (resultStatus.getStatus() == 1) {//开始查询匹配
                                Mlog.e("开始匹配");
                                pool.execute(new GetRoomRunnable());
                            } else if (resultStatus.getStatus() == -1) {
                                // Status -1 ends the loop. Its message goes to the token dialog
                                // and no retry is scheduled. Any other non-null status also
                                // schedules nothing.
                                Mlog.e("code<" + resultStatus.getStatus() + ">,结果<" + resultStatus.getMessage() + ">");
                                view.showTokenDialog(resultStatus.getMessage());
                            }
                        } else {
                            // A null result is retried after 5 seconds with no isMatch check here.
                            // requestRoom checks both flags again when the retry runs.
                            pool.execute(new RequestRoomRunnable());
                        }
                    }
                });
    }

    /**
     * 排除原房间信息（匹配到的房间冲突或者error等），重新匹配
     */
    private void requestNewRoom() {
        // Cancels the current match on the server before asking again. If the cancel fails, the
        // request is retried after 5 seconds while still matching.
        biz
                .cancelMatch(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The retry goes straight to requestRoom; the cancel is not sent again.
                        if (!isFinished&&isMatch)
                            pool.execute(new RequestRoomRunnable());
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        // requestRoom is called whatever the cancel result's status is. Its own
                        // guard stops it once matching has ended.
                        Mlog.e("重新请求room");
                        requestRoom();
                    }
                });
    }

    /**
     * One poll for the matched room. It may run on the pool thread when called from
     * GetRoomRunnable. It returns without a request once finished or no longer matching, which is
     * how the 3-second loop stops.
     */
    public void getRoom() {
        if (isFinished || !isMatch) {
            return;
        }
        biz
                .getRoom(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetRoomBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not logged here. Polling simply resumes 3 seconds later while
                        // still matching.
                        if (!isFinished&&isMatch)
                            pool.execute(new GetRoomRunnable());
                    }

                    @Override
                    public void onNext(GetRoomBean roomBean) {
                        if (isFinished) {
                            return;
                        }
                        // isMatch stays set while the recording downloads, so a failed download
                        // can still ask for a new room; it is cleared when the room is shown.
                        if (roomBean.getStatus() == 1) {
                            //匹配成功，有录像时先缓存，否则进入频道
                            // Recording flag 2 means the recording is downloaded before the room
                            // is shown.
                            if (roomBean.getRecording_flag() == 2) {
                                Mlog.e("匹配成功，进入缓存");
                                downLoadVideo(roomBean);
                                return;
                            }
                            Mlog.e("匹配成功，进入频道");
                            isMatch = false;
                            view.showRoomInfo(roomBean);
                        } else if (roomBean.getStatus() == -10) {
                            // Status -10 first cancels the server-side match, then
                            // requestNewRoom's callback asks for a room again.
                            Mlog.e("匹配错误，重新请求");
                            requestNewRoom();
                        } else {
                            Mlog.e("匹配失败，重新匹配  "+roomBean.getStatus());
                            // Any other status keeps polling every 3 seconds until a room, an
                            // error status, cancelMatch or finish ends it.
                            if (!isFinished&&isMatch)
                                pool.execute(new GetRoomRunnable());
                        }
                    }
                });
    }

    /**
     * This blocks the calling pool thread. An interrupt is printed and cuts the wait short, and
     * the caller's request still goes ahead.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    class GetRoomRunnable implements Runnable {
        @Override
        public void run() {
            // For example, if two GetRoomRunnables are queued, the second poll starts about 6
            // seconds after the first was queued, because the single thread sleeps for each in
            // turn.
            sleep(3000);
            getRoom();
        }
    }

    class RequestRoomRunnable implements Runnable {
        @Override
        public void run() {
            sleep(5000);
            requestRoom();
        }
    }

    /**
     * isMatch is cleared before the request, so pending runnables and callbacks stop at their
     * checks. The server's answer is only logged, and errors are ignored.
     */
    public void cancelMatch() {
        isMatch = false;
        biz
                .cancelMatch(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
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
     * Downloads the recording, writes it to disk off the main thread, and stores the file name on
     * the bean before showing the room. Any failure cancels and requests a new match.
     */
    public void downLoadVideo(GetRoomBean roomBean) {
        if (isFinished) {
            return;
        }
        // The URL comes from the matched room bean. A response that is not successful is handled
        // like a failure below.
        Call<ResponseBody> call = loadService.downloadFile(roomBean.getRecording_url());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The file is written on the pool; the room is shown on the main thread.
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Because the pool is single-threaded, this write waits behind any
                            // retry runnable already queued.
                            roomBean.fileName = Utils.writeResponseBodyToDisk(response.body());
                            Mlog.e("已缓存");
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    // isFinished is checked again because the write can take a
                                    // while and the screen may finish in the meantime.
                                    if (!isFinished) {
                                        isMatch = false;
                                        view.showRoomInfo(roomBean);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Mlog.e("缓存失败");
                    // The cancel in requestNewRoom is sent even if finish has run. The follow-up
                    // requestRoom then stops at its guard.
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
}
