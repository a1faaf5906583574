/*
 * Drives a live room on the client: it joins or watches a room, applies to go live, keeps a
 * heartbeat, tracks watchers, hosts and follow state, and leaves or closes the room. Each request
 * goes through the room business object (biz), and the results go back to the LiveView or out as
 * EventBus events. Most failed or empty replies are retried by a Runnable that sleeps on the
 * single-thread pool and then calls the same method again. The inherited isFinished flag ends all
 * of this: leaveWatch, closeRoom and updateLiveClose set it, and the callbacks, retry paths and
 * heartbeat loop check it. The viewer path is queryLive, then goWatch, then getChannelKey and
 * getLiver; the host path is joinRoomSuccess.
 */
package com.zenrafen.live.fuzz.presenter;

import android.text.TextUtils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.BeatBean;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetLiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveUidBean;
import com.zenrafen.live.fuzz.model.bean.LiveWatchingBean;
import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.LiveRoomBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILiveRoomBiz;
import com.zenrafen.live.fuzz.module.live.view.LiveView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveRoomPresenter extends CommonPresenter {
    LiveView view;
    String selfName;
    /**
     * Not final: queryLive and goWatch replace it with the room number from the server, and every
     * later request uses the new value.
     */
    String roomNo;
    LiveRoomBiz biz;
    /**
     * One worker thread runs every delayed retry in turn. Each retry sleeps on that thread before
     * it sends its request, so retries queued at the same moment wait behind each other's naps.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Set after the first failed close request and never reset, so updateLiveClose repeats the
     * request at most once.
     */
    boolean retryClose = false;

    public LiveRoomPresenter(LiveView view, String selfName, String roomNo) {
        this.view = view;
        this.biz = new ILiveRoomBiz();
        this.selfName = selfName;
        this.roomNo = roomNo;
    }

    /**
     * Retry task for checkLiveWatch: it waits 3 s on the pool thread and then checks the same uid
     * again.
     */
    class CheckLiveWatchRunnable implements Runnable {
        long uid;

        CheckLiveWatchRunnable(long uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            nap(3000);
            checkLiveWatch(uid);
        }
    }

    /**
     * Asks which uids are live in the room. If uid is among them, it posts CheckLiveSuccess with
     * the two uids from the reply. A null reply or an error schedules another check. If uid is
     * simply not listed, nothing is repeated.
     */
    public void checkLiveWatch(final long uid) {
        biz.checkLive(roomNo, selfName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveUidBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Mlog.e("检测主播状态错误：" + e.getMessage());
                if (!isFinished) {
                    run(new CheckLiveWatchRunnable(uid));
                }
            }

            @Override
            public void onNext(LiveUidBean uids) {
                if (isFinished) return;
                if (uids != null) {
                    if (uids.isContains(uid)) {
                        EventBus.getDefault().post(new EventType.CheckLiveSuccess(uid, uids.getLongUid1(), uids.getLongUid2()));
                    } else {
                        Mlog.e("检测到不是主播，不操作");
                    }
                } else {
                   run(new CheckLiveWatchRunnable(uid));
                }
            }
        });
    }

    class CheckLiveRunnable implements Runnable {
        long otherUid, selfUid;

        CheckLiveRunnable(long otherUid, long selfUid) {
            this.selfUid = selfUid;
            this.otherUid = otherUid;
        }

        @Override
        public void run() {
            nap(3000);
            checkLive(otherUid, selfUid);
        }
    }

    /**
     * Host-side check with two uids. For a reply listing 11 and 22 with selfUid 11: otherUid 22
     * posts CheckLiveSuccess, otherUid 33 only logs, and selfUid 44 makes the view close the room.
     */
    public void checkLive(final long otherUid, final long selfUid) {
        biz.checkLive(roomNo, selfName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveUidBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("检测主播状态错误：" + e.getMessage());
                if (!isFinished) {
                    run(new CheckLiveRunnable(otherUid, selfUid));
                }
            }

            @Override
            public void onNext(LiveUidBean uids) {
                if (isFinished) return;
                if (uids != null) {
                    if (uids.isContains(selfUid)) {
                        if (uids.isContains(otherUid)) {
                            EventBus.getDefault().post(new EventType.CheckLiveSuccess(otherUid, uids.getLongUid1(), uids.getLongUid2()));
                        } else {
                            Mlog.e("对方不是主播，不操作");
                        }
                    } else {
                        Mlog.e("检测到不是主播，退出房间");
                        view.closeRoom();
                    }
                } else {
                    run(new CheckLiveRunnable(otherUid, selfUid));
                }
            }
        });
    }

    // 直播间 更新uid after join success
    public void joinRoomSuccess(String selfUid) {
        // The heartbeat and watcher polling start at once. getLiver runs only after updateLive's
        // reply has a body, so the host data is loaded after the uid is stored.
        updateLive(selfUid);
        getWatchers();
        beat();
    }

    //申请 成为 主播时候的传 直播间信息
    public void joinRoomSuccess() {
        getLiver();
        getWatchers();
    }

    //申请直播
    public void getNewLive() {
        // Status 1 tells the view the application went through and -2 closes the room. Any other
        // status, an empty reply or an error applies again after 5 s through GetNewLive.
        biz.getNewLive(selfName, roomNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetLiveBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("申请出错 : " + e.getMessage());
                if (!isFinished) {
                    run(new GetNewLive());
                }
            }

            @Override
            public void onNext(GetLiveBean bean) {
                if (isFinished) return;
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        Mlog.e("申请成功");
                        view.applyComplete();
                    } else if (bean.getStatus() == -2) {
                        view.closeRoom();
                    } else {
                        Mlog.e("重新申请 " + bean.getStatus());
                        run(new GetNewLive());
                    }
                } else {
                    Mlog.e("重新申请");
                    run(new GetNewLive());
                }
            }
        });
    }

    class GetNewLive implements Runnable {
        @Override
        public void run() {
            nap(5000);
            getNewLive();
        }
    }

    //查询房间是否可用
    public void queryLive(final String userName) {
        // A null reply or status -1 shows a toast and closes the room. Any other reply takes the
        // room number from the reply and moves on to goWatch.
        biz.queryLive(userName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (!isFinished) {
                    // Errors query again at once, with no nap and no pool, until isFinished is
                    // set.
                    queryLive(userName);
                }
            }

            @Override
            public void onNext(CommonBean bean) {
                if (isFinished) return;
                if (bean != null && bean.getStatus() != -1) {
                    roomNo = bean.getNo();
                    goWatch();
                } else {
                    EventBus.getDefault().post(new EventType.ToastMsg(R.string.tip_close_room1));
                    view.closeRoom();
                }
            }
        });
    }

    //观看直播
    public void goWatch() {
        // Whether registering as a viewer succeeds or fails, the flow goes on to getChannelKey
        // with uid "0".
        biz.goWatch(roomNo, selfName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (!isFinished) {
                    getChannelKey("0");
                }
            }

            @Override
            public void onNext(CommonBean bean) {
                if (isFinished) return;
                // The room number from the reply replaces roomNo before the channel key is
                // requested, so the key is for that room.
                roomNo = bean.getRoom_no();
                getChannelKey("0");
            }
        });
        // Sent right away, alongside goWatch rather than after its reply, so this request uses
        // roomNo as it was before goWatch answers.
        getLiver();
    }

    //获得观众人数
    public void getWatchers() {
        biz.getWatchers(roomNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiveWatchingBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Errors poll again after 3 s through GetWatchersRunnable.
                run(new GetWatchersRunnable());
            }

            @Override
            public void onNext(LiveWatchingBean watchers) {
                if (isFinished) return;
                if (watchers == null) return;
                LiveWatchingBean.OnairBean onAir = watchers.getOnair();
                if (onAir != null) {
                    // Each talker slot updates its diamond count only when has1/has2 reports it.
                    // The watcher list is refreshed for every non-null reply.
                    if (onAir.has1()) {
                        view.updateDiamonds(onAir.getTalker_username1(), onAir.getTalker_1());
                    }
                    if (onAir.has2()) {
                        view.updateDiamonds(onAir.getTalker_username2(), onAir.getTalker_2());
                    }
                }
                view.refreshWatcher(watchers.getWatchers());
            }
        });
    }

    //观众离开直播间
    public void leaveWatch() {
        // isFinished is set before the request, so pending callbacks, retry chains and the
        // heartbeat loop stop even if this request fails. The result is only logged.
        isFinished = true;
        biz.leaveWatch(selfName, roomNo).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("观众离开房间成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    //举报
    public void reportAbuse(String reportName, String reason) {
        biz.reportAbuse(selfName, reportName, roomNo, reason).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("举报成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    //退出直播
    public void closeRoom() {
        // Host counterpart of leaveWatch: it sets isFinished first, then reports the exit, and
        // ignores any failure.
        isFinished = true;
        biz.trackLive(selfName, roomNo).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("主播退出房间成功");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }

    //更新uid
    public void updateLive(final String myUid) {
        // A reply with a null body (Retrofit gives null for a non-2xx status) or a failure sends
        // the uid again after 3 s. A body leads to getLiver, so the view is bound with the updated
        // uid.
        biz.updateLive(roomNo, selfName, myUid).enqueue(new Callback<CommonBean>() {
            @Override
            public void onResponse(Call<CommonBean> call, Response<CommonBean> response) {
                if (isFinished) return;
                if (response.body() != null) {
                    getLiver();
                } else {
                    Mlog.e("uid更新失败,重试");
                    run(new UpdateUidRunnable(myUid));
                }
            }

            @Override
            public void onFailure(Call<CommonBean> call, Throwable t) {
                Mlog.e("uid更新错误,重试");
                if (!isFinished) run(new UpdateUidRunnable(myUid));
            }
        });
    }

    class UpdateUidRunnable implements Runnable {
        String uid;

        UpdateUidRunnable(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            nap(3000);
            updateLive(uid);
        }
    }

    //获取主播资料
    public void getLiver() {
        biz.getLiverInfo(roomNo, selfName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LiverBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("获取主播资料出错 : " + e.getMessage());
                if (!isFinished) {
                    run(new GetLiverRunnable());
                }
            }

            @Override
            public void onNext(LiverBean liverBean) {
                if (isFinished) return;
                if (liverBean != null) {
                    view.bindData(liverBean);
                    // getRoom() is read without a null check.
                    String liver1 = liverBean.getRoom().getTalker_username1();
                    String liver2 = liverBean.getRoom().getTalker_username2();
                    // One follow check runs per non-empty talker name, so zero, one or two
                    // FollowStatus events are posted.
                    if (!TextUtils.isEmpty(liver1)) {
                        checkFollow(liver1);
                    }
                    if (!TextUtils.isEmpty(liver2)) {
                        checkFollow(liver2);
                    }
                } else {
                    run(new GetLiverRunnable());
                }
            }
        });
    }

    class GetLiverRunnable implements Runnable {
        @Override
        public void run() {
            nap(3000);
            getLiver();
        }
    }

    /**
     * 检查是否关注好友
     */
    public void checkFollow(final String otherName) {
        // checkIfFollow is inherited. Errors are ignored, so a failed check posts no event.
        checkIfFollow(selfName, otherName, new Subscriber<CheckFollowBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CheckFollowBean bean) {
                if (!isFinished && bean != null) {
                    // Any non-zero message counts as followed: 1 gives true and 0 gives false.
                    int isFollowed = bean.getMessage();
                    EventBus.getDefault().post(new EventType.FollowStatus(otherName, isFollowed != 0));
                }
            }
        });
    }


    class GetWatchersRunnable implements Runnable {
        @Override
        public void run() {
            nap(3000);
            getWatchers();
        }
    }

    //心跳
    public void beat() {
        // The heartbeat runs on its own thread, not on the pool, so it is never delayed by queued
        // retries.
        new Thread() {
            @Override
            public void run() {
                // Each pass sends a beat and sleeps 5 s without waiting for the reply, so beats
                // keep a fixed pace even when replies are slow. Only isFinished ends the loop.
                while (!isFinished) {
                    biz.beatLive(roomNo, selfName).enqueue(new Callback<BeatBean>() {
                        @Override
                        public void onResponse(Call<BeatBean> call, Response<BeatBean> response) {
                            Mlog.e("跳动中..........");
                            if (isFinished) return;
                            if (response.body() != null) {
                                // The heartbeat reply carries the host's own diamond count.
                                view.updateDiamonds(selfName, response.body().getDiamonds());
                            }
                        }

                        @Override
                        public void onFailure(Call<BeatBean> call, Throwable t) {
                            Mlog.e("心塞........");
                        }
                    });
                    nap(5000);
                }
            }
        }.start();
    }

    //更新直播状态  No body left, close the live
    public void updateLiveClose() {
        Mlog.e("没人了，关闭房间");
        // isFinished is set first so all polling stops while the close request is pending.
        isFinished = true;
        biz.updateLiveNoBody(roomNo).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                if (response.body() != null) {
                    Mlog.e("房间已关闭 state = " + response.body().getStatus());
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                Mlog.e("关闭房间失败");
                // For example, the first failure sees retryClose false, sends one more request and
                // sets the flag. A second failure then sees true and stops.
                if (!retryClose) {
                    updateLiveClose();
                    retryClose = true;
                }
            }
        });
    }

    //获取频道密钥
    public void getChannelKey(final String uid) {
        // Success hands the recording value and the current roomNo to the view to join the
        // channel. A null reply or an error fetches the key again after 3 s with the same uid.
        biz.getChannelKey(uid, roomNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ChannelBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("获取频道密钥错误：" + e.getMessage());
                if (!isFinished) {
                    run(new GetChannelKeyRunnable(uid));
                }
            }

            @Override
            public void onNext(ChannelBean channelBean) {
                if (isFinished) return;
                if (channelBean != null) {
                    view.joinChannel(channelBean.getRecording(), roomNo);
                } else {
                    Mlog.e("获取频道密钥失败，重新获取");
                    run(new GetChannelKeyRunnable(uid));
                }
            }
        });
    }

    class GetChannelKeyRunnable implements Runnable {
        String uid;

        GetChannelKeyRunnable(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            nap(3000);
            getChannelKey(uid);
        }
    }

    /**
     * The interrupt is swallowed: the interrupted status is cleared when InterruptedException is
     * thrown, so the caller goes on with its retry after a shorter wait.
     */
    private void nap(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new single-thread pool if the field is null, then queues the task. Tasks run in
     * submission order.
     */
    private void run(Runnable runnable) {
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
        pool.execute(runnable);
    }
}
