/*
 * Runs one side of a one-to-one video call on the Agora RTC engine, or plays a recorded video
 * instead when the room's recording_flag is 2. init starts the local preview and gets a channel
 * key through RoomPresenter; joinChannel then joins or renews the token. The first decoded remote
 * frame starts the charging and countdown work that matches privateCallType and the user's
 * settings. Diamond counts arrive from the presenter, EventBus and socket events and build up in
 * sumdiamonds1 and sumdiamonds2. Each ending shown here goes through closeRoom, which stops timers
 * and listeners, leaves the channel and finishes the activity with result 1000 or 1002.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.agora.AGEventHandler;
import com.zenrafen.live.fuzz.common.dialog.AbuseDialog;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.DiscoverPayDialog;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.common.socketio.SocketJsonUtil;
import com.zenrafen.live.fuzz.common.socketio.socketbean.SocketResult;
import com.zenrafen.live.fuzz.model.bean.ChangeFemaleToken;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverReddemBean;
import com.zenrafen.live.fuzz.model.bean.EventFollowBean;
import com.zenrafen.live.fuzz.model.bean.EventShowAlert;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.IsVideoBean;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.everyone.view.RoomView;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.presenter.RoomPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.FullVideoView;
import com.zenrafen.live.fuzz.ui.timeclock.PeriscopeLayout;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.Utils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class OneOnOneFragment extends BaseFragment implements AGEventHandler, RoomView, Handler.Callback {

    /**
     * Bundle keys that newInstance writes and init reads back.
     */
    public static final String BEAN = "roomInfo";
    public static final String GENDER = "gender";
    RoomActivity activity;
    RoomPresenter presenter;
    GetRoomBean roomInfo;
    AbuseDialog abuseDialog;
    Subscription discoverSub;
    Subscription showDiamondSub;
    /**
     * Subscription for the discovery-call earnings ticks started in GetDiscoverCallDiamonds;
     * releaseTimer ends it.
     */
    Subscription perSecondaddDiamond;
    DiscoverPayDialog discoverPayDialog;
    /**
     * Set together with timer in countDownTime and cleared together in releaseTimer, which checks
     * that both are non-null.
     */
    TimerTask countDownTask;
    /**
     * Set when the remote video is decoded or the recorded video is prepared, and cleared when the
     * peer goes offline; checkVideoTask closes the room if it is still false when it runs.
     */
    boolean isStartVideo = false;
    /**
     * Local uid from onJoinChannelSuccess; 0 means not yet joined, which makes joinChannel do a
     * full join instead of a token renewal.
     */
    private int uid = 0;
    /**
     * Peer uid taken from the first decoded remote frame; onUserOffline ignores any other uid.
     */
    private int sideUid = 0;
    /**
     * Copied from roomInfo in init; closeRoom clears it for node 1002, so the cancel-call alert is
     * posted only for other close codes.
     */
    boolean isFromCall = false;
    /**
     * Makes sure the setup after the first remote frame runs once, even if the callback fires
     * again.
     */
    boolean hasFirstRemote = false;
    /**
     * Makes sure the post-join setup runs once per fragment.
     */
    boolean hasJoinChannelSuccess = false;
    int gender;

    /**
     * 播放视频相关
     */
    @BindView(R.id.video)
    FullVideoView video;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.infoContainer)
    LinearLayout infoContainer;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.ivCountry)
    ImageView ivCountry;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvFlag)
    TextView tvFlagUser;
    @BindView(R.id.surfaceCover)
    ImageView surfaceCover;

    @BindView(R.id.smallSurfaceCover)
    ImageView smallSurfaceCover;
    @BindView(R.id.surface)
    FrameLayout surfaceView;
    @BindView(R.id.smallSurface)
    FrameLayout smallSurfaceView;

    @BindView(R.id.tvDiamonds1)
    TextView tvDiamonds1;
    @BindView(R.id.tvDiamonds2)
    TextView tvDiamonds2;

    @BindView(R.id.linear_time)
    LinearLayout linear_time;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvAddTime)
    TextView tvAddTime;
    @BindView(R.id.linearAddDiamond)
    LinearLayout linearAddDiamond;
    @BindView(R.id.tvAddDiamond)
    AutofitTextView tvAddDiamond;

    @BindView(R.id.perlayout)
    PeriscopeLayout perlayout;       //点赞动画

    @BindView(R.id.ivClock)
    ImageView ivClock;
    @BindView(R.id.tvCountDown)
    TextView tvCountDown;
    @BindView(R.id.tvEarnDiamonds)
    TextView tvEarnDiamonds;
    /**
     * Remaining time in milliseconds, shared by the discovery countdown, the free-time countdown
     * and paySuccess.
     */
    private int totleTime;
    private int currentProgress;

    /**
     * Created in init on the main thread with this fragment as callback, so message 1 from the
     * timer thread is handled in handleMessage on the UI thread.
     */
    Handler handler;
    Timer timer;

    public static final int ONE_SECOND = 1000;
    /**
     * Seconds checkIsVideoStart waits before checking for video; friend calls use 60 instead.
     */
    public static final int DefaultWaitTime = 20;
    public static final int TYPE_USER = 0;
    public static final int TYPE_RECORD = 1;
    public static final int TYPE_VIDEO = 2;
    String privateCallType;
    /**
     * Socket callbacks arrive off the UI thread, so the view change is posted to handler;
     * releaseTimer also ends the discovery subscriptions, not only the free-time countdown.
     */
    private Emitter.Listener cmdAddTimeEmitter = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Mlog.e("cmdaddtime=" + args[0].toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    linear_time.setVisibility(View.GONE);
                    releaseTimer();
                }
            });
        }
    };
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_one_on_one;
    }

    /**
     * Stores the room bean and gender as arguments, so init can read them back after the fragment
     * is recreated.
     */
    public static OneOnOneFragment newInstance(GetRoomBean roomBean, int gender) {

        OneOnOneFragment oneOnOneFragment = new OneOnOneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BEAN, roomBean);
        bundle.putSerializable(GENDER, gender);
        oneOnOneFragment.setArguments(bundle);
        return oneOnOneFragment;
    }

    @Override
    protected void init() {
        Mlog.e("onCreateView------------------");
        activity = (RoomActivity) getActivity();
        roomInfo = (GetRoomBean) getArguments().getSerializable(BEAN);
        gender = getArguments().getInt(GENDER);
        presenter = new RoomPresenter(this, roomInfo, getUserInfo().getUsername());
        handler = new Handler(this);
        abuseDialog = new AbuseDialog(getActivity(), abuseListener);
        isFromCall = roomInfo.isFromCall();
        privateCallType = roomInfo.getPrivateCallType();
        // Any call type other than "empty_type" sets the app-wide isDiscoverCall flag; closeRoom
        // resets it to false.
        if (!privateCallType.equals("empty_type"))
            App.isDiscoverCall = true;


        discoverPayDialog = new DiscoverPayDialog(activity);
        event().addEventHandler(this);

        rtcEngine().setChannelProfile(0);
        rtcEngine().setVideoProfile(40, false);


        // Set up local video view
        SurfaceView surface = RtcEngine.CreateRendererView(activity);
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        smallSurfaceView.addView(surface);
        worker().preview(true, surface, 0);

        // Recorded rooms play a file after a 1 s delay and never join a channel. Live rooms with
        // no room number first ask the presenter for a room, through discoverAnswer for discovery
        // calls or requestFriend otherwise. Rooms that already have a number fetch a key right
        // away, passing "0" because no uid is known yet.
        if (roomInfo.getRecording_flag() == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVideo();
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(roomInfo.getRoom_no())) {
                switch (privateCallType) {
                    case "discovery-call":
                        presenter.discoverAnswer(roomInfo.getName());
                        break;
                    default:
                        presenter.requestFriend(roomInfo.getName());
                        break;
                }
            } else {
                presenter.getChannelKey("0");
            }
        }
        // Runs in every branch above, so the header, token counts and timeout covers show before
        // any video arrives.
        bindData();
        SocketIM.getInstance().addSocketListener("cmd-addTime", cmdAddTimeEmitter);
        SocketIM.getInstance().addSocketListener("cmd-discover-redeem", discoverReddem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDiamondamount1(RongJsonBean rongJsonBean) {
        // The amount string is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException; otherwise it is added to this user's running total.
        changeDiamonds1(Integer.parseInt(rongJsonBean.getAmount()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDiamondamount2(SendGiftBean sendGiftBean) {
        // Same as setDiamondamount1 but adds to the peer's total through changeDiamonds2.
        changeDiamonds2(Integer.parseInt(sendGiftBean.getDiamonds()));
    }


    public RoomPresenter getPresenter() {
        return presenter;
    }

    /**
     * Plays roomInfo.fileName full-screen with a hidden MediaController. It also posts
     * IsVideoBean(true) and checks the follow state. On prepare, a watcher thread closes the room
     * when the position reaches end.
     */
    public void initVideo() {
        EventBus.getDefault().post(new IsVideoBean(true));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        video.getHolder().setFixedSize(displayMetrics.widthPixels, displayMetrics.heightPixels);

        MediaController mediaController = new MediaController(activity);
        mediaController.setVisibility(View.GONE);
        video.setMediaController(mediaController);
        video.setVisibility(View.VISIBLE);
        video.setVideoPath(roomInfo.fileName);
        mediaController.setMediaPlayer(video);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isStartVideo = true;
                // end is the smaller of the allowed recording time and the file length, both in
                // seconds; for example recording_time 30 with a 45000 ms file gives end 30.
                final int needTime = roomInfo.getRecording_time();
                int totalTime = mp.getDuration() / 1000;
                final int end = needTime < totalTime ? needTime : totalTime;
                new Thread() {
                    @Override
                    public void run() {
                        // Polls every 10 ms until the activity is finishing or the view is gone;
                        // closeRoom finishes the activity, which ends the loop.
                        while (!activity.isFinishing() && video != null) {
                            // The position is in milliseconds, so it is divided by 1000 to compare
                            // with end in seconds.
                            if (end <= video.getCurrentPosition() / 1000) {
                                if (video.isPlaying()) {
                                    video.stopPlayback();
                                }
                                closeRoom(1000);
                            }
                            try {
                                sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener; both paths close with 1000.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                }
                //error 播放出错就下一个
                closeRoom(1000);
                return true;
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                //complete 播放完成就下一个
                closeRoom(1000);
            }
        });
        video.requestFocus();
        video.start();
        presenter.checkFollow();
    }

    @OnClick(R.id.tvFlag)
    public void flagUser() {
        showAlert();
    }

    @RequiresApi(api = 21)
    @OnClick(R.id.ivBack)
    public void back() {
        activity.onBackPressed();
    }

    @OnClick(R.id.ivSwitch)
    public void switchCamera() {
        rtcEngine().switchCamera();
    }

    @OnClick(R.id.civHead)
    public void showUserProfile() {
        SimpleUserBean userBean = SimpleUserBean.parseFromRoomBean(roomInfo);
        UserProfileDialog.showUser(activity, userBean);
    }

    /**
     * Posting FollowStatus with true lets followStatusChanged hide the follow button right away,
     * without waiting for the presenter's request.
     */
    @OnClick(R.id.tvFollow)
    public void follow() {
        presenter.follow(getUserInfo().getUsername(), roomInfo.getName());
        EventBus.getDefault().post(new EventFollowBean(getUserInfo().getUsername(), roomInfo.getName()));
        EventBus.getDefault().post(new EventType.FollowStatus(roomInfo.getName(), true));
    }

    /**
     * Moves on by closing with 1000, the same code used when video ends or fails to start.
     */
    public void next() {
        closeRoom(1000);
    }


    /**
     * Only on the earning side of a discovery call. The first tick comes after firstCallCostTime
     * seconds, then one tick every spd seconds. For example, cost time 10 s and spd 2.0 give a
     * first tick at 10 s that adds round(10/2)=5 diamonds, then +1 every 2 s. dpsSum collects the
     * total that closeRoom reports to payCall_end.
     */
    private void GetDiscoverCallDiamonds() {
        if (privateCallType.equals("discovery-call")) {
            linearAddDiamond.setVisibility(View.VISIBLE);
            tvEarnDiamonds.setVisibility(View.VISIBLE);
            // The interval period is computed once here, so a later change to spd from
            // discoverReddem does not change the tick rate; it changes only the first-tick amount,
            // if that tick has not yet run.
            perSecondaddDiamond = Observable.interval(firstCallCostTime * 1000, (long) (spd * 1000), TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {

                            unsubscribe();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Tick 0 covers the free first period at once. Every later tick is one
                            // point.
                            if (aLong == 0) {
                                int firstAdd = Math.round(firstCallCostTime / spd);
                                changeDiamonds1(firstAdd);
                                dpsSum += firstAdd;
                            } else {
                                changeDiamonds1(1);
                                dpsSum += 1;
                            }
                            tvAddDiamond.setText(dpsSum + "");

                        }
                    });
        }
    }

    /**
     * Running total of diamonds earned in this discovery call, shown in tvAddDiamond and sent to
     * payCall_end.
     */
    int dpsSum = 0;                 //每秒赚取总点数
    int dps = Math.round(getUserInfo().getDiscover_call_charge_amount_2() / getUserInfo().getDiscover_call_countdown()); //每秒进账
    /**
     * Free seconds at the start of a discovery call, parsed from a string; it delays both the
     * earnings ticks and privateCallTask.
     */
    private int firstCallCostTime = Integer.parseInt(getUserInfo().getDiscover_call_cost_time());    //先付接听时免费时间
    /**
     * Seconds per point, computed in float so 60 s over 40 points gives 1.5 instead of a truncated
     * 1; discoverReddem can replace it.
     */
    float spd = (float) getUserInfo().getDiscover_call_countdown() / (float) getUserInfo().getDiscover_call_charge_amount_2(); //s/点

    /**
     * Only for the paying side (discovery-answer) with discover_call_charge_flag 1. doOnSubscribe
     * sets totleTime from the countdown setting in seconds times 1000, and each tick takes 1000
     * off. For example, a 180 s countdown starts at 180000 and reaches 60000 after 120 ticks,
     * which opens the pay dialog.
     */
    public void DiscoverCountDown() {

        if (getUserInfo().getDiscover_call_charge_flag() == 1 && privateCallType.equals("discovery-answer")) {
            discoverSub = Observable.interval(1, TimeUnit.SECONDS).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    Mlog.e("付费方开始计时");
                    totleTime = getUserInfo().getDiscover_call_countdown() * 1000;
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvCountDown.setText(Utils.videoDurationFormat(totleTime));   //初始化时间
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            Mlog.e("付费方倒计时结束");
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            //每一秒执行
                            totleTime = totleTime - ONE_SECOND;
                            tvCountDown.setText(Utils.videoDurationFormat(totleTime));
                            if (totleTime <= 0) {
                                // Reaching zero counts as a deliberate close (1002), so the earner
                                // side reports its end flag as "1".
                                closeRoom(1002);
                            }

                            // An exact match works because the start value and every paySuccess
                            // extension are whole seconds; a payment made below 60 s that lifts
                            // the time above it brings the dialog back when it counts down to
                            // 60000 again.
                            if (totleTime == 60000) {
                                showDiscoverPayDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Confirming asks the presenter to pay for more time; the result comes back through paySuccess
     * or payFailed.
     */
    public void showDiscoverPayDialog() {
        discoverPayDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.consume_discoverPayCall(roomInfo.getName(), roomInfo.getRoom_no());
                discoverPayDialog.dismiss();
            }
        });
    }

    /**
     * Each resource is checked before it is stopped, so repeated calls do no harm. The pay dialog
     * is dismissed only when the discovery countdown was still running.
     */
    public void releaseTimer() {
        if (timer != null && countDownTask != null) {
            timer.cancel();
            countDownTask.cancel();
            timer = null;
            countDownTask = null;
        }
        if (discoverSub != null && !discoverSub.isUnsubscribed()) {
            discoverSub.unsubscribe();
            discoverPayDialog.dismiss();
        }
        if (showDiamondSub != null && !showDiamondSub.isUnsubscribed()) {
            showDiamondSub.unsubscribe();
        }
        if (perSecondaddDiamond != null && !perSecondaddDiamond.isUnsubscribed()) {
            perSecondaddDiamond.unsubscribe();
        }
    }

    /**
     * 以下功能为agora的相关回调方法
     */
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        Mlog.e("已接受到视频，开始更新时间" + uid);
        isStartVideo = true;
        if (!hasFirstRemote) {
            hasFirstRemote = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideWait();
                    sideUid = uid;
                    isStartVideo = true;
                    presenter.videoConnected();
                    // Set up remote video view
                    SurfaceView surface = RtcEngine.CreateRendererView(activity);
                    surfaceView.addView(surface);
                    rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));

                    getApp().actionUser("4");

                    // consumeTask is scheduled for every call type; the runnable itself decides
                    // whether this user pays.
                    consumeTask();
                    privateCallConsumeTask();
                    DiscoverCountDown();
                    GetDiscoverCallDiamonds();
                    // The free time of a match counts down from here; discovery calls count their own.
                    if (privateCallType.equals("empty_type"))
                        countDownTime();
                }
            });
        }
    }

    /**
     * On the paying side of a discovery call, charges once after the free period; closeRoom
     * removes the pending runnable if the call ends first.
     */
    private void privateCallConsumeTask() {
        if (privateCallType.equals("discovery-answer")) {
            Mlog.e("privateCall---" + privateCallType);
            handler.postDelayed(privateCallTask, firstCallCostTime * ONE_SECOND);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

        Mlog.e("onJoinChannelSuccess:" + uid + "----channel:" + channel + "----elapsed:" + elapsed);

        if (!hasJoinChannelSuccess) {

            hasJoinChannelSuccess = true;
            this.uid = uid;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                    rtcEngine().setEnableSpeakerphone(!audioManager.isWiredHeadsetOn());
                    rtcEngine().setPreferHeadset(true);
                    activity.setResult(1000);

                    presenter.startUseRoom();

                    if (!isStartVideo) {
                        checkIsVideoStart();
                    }
                }
            });
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Mlog.e("对方刚掉线，已重新连接");
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        if (sideUid == uid) {
            isStartVideo = false;
            if (reason == 1) {
                Mlog.e("对方刚掉线，等待重连");
                checkIsVideoStart();
            } else {
                Mlog.e("对方已离开房间");
                closeRoom(1000);
            }
        }
    }

    @Override
    public void onError(int err) {
        Mlog.e("onError:" + err);
        if (err == 109) {
            presenter.getChannelKey("" + uid);
        }
    }

    @Override
    public void joinChannel(String key) {
        Mlog.e("joinChannel----------：" + key);
        config().mChannel = key;

        EventBus.getDefault().post(new EventType.InitChatRoom(roomInfo.getRoom_no()));
        if (uid == 0) {
            worker().joinChannel(config().mChannel, roomInfo.getRoom_no(), 0);
        } else {
            rtcEngine().renewToken(config().mChannel);
        }
    }

    @Override
    public void bindData() {
        int defaultImg = ParamUtil.getDefaultImg(roomInfo.getGender());
        if (!TextUtils.isEmpty(roomInfo.getIcon())) {
            Picasso.with(activity).load(roomInfo.getIcon()).placeholder(defaultImg).error(defaultImg).into(civHead);
        } else {

            Picasso.with(activity).load(defaultImg).placeholder(defaultImg).error(defaultImg).into(civHead);
        }
        tvUserName.setText(roomInfo.getNickname());
        tvCountry.setText(roomInfo.getCountry());
        presenter.getTokens(roomInfo.getName());
        presenter.getTokens(getUserInfo().getUsername());
        ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(activity, roomInfo.getCountry_code()));
        Mlog.e("国家码--" + roomInfo.getCountry() + "-------" + roomInfo.getCountry_code());
        showInfoContainer();
        showTimeOut();
    }

    /**
     * The timeout list names users who get a cover: this user's name covers the small local view,
     * the peer's name covers the large remote view. The stored "timeoutmsg_hasshow" flag makes the
     * message show once while this user stays timed out and resets when a non-empty list no longer
     * contains them.
     */
    private void showTimeOut() {
        String[] timeoutIDs = roomInfo.getTimeout();
        List<String> outlist = Arrays.asList(timeoutIDs);
        if (outlist.size() != 0) {
            if (outlist.contains(getUserInfo().getUsername())) {
                Mlog.e("自己TimeOut------显示小屏遮罩");
                smallSurfaceCover.setVisibility(View.VISIBLE);

                if (!LocalUserInfo.getBoolean("timeoutmsg_hasshow", false)) {
                    showAlert(roomInfo.getTimeout_message());
                    LocalUserInfo.putBoolean("timeoutmsg_hasshow", true);
                }
            } else {
                if (LocalUserInfo.getBoolean("timeoutmsg_hasshow", false)) {
                    LocalUserInfo.putBoolean("timeoutmsg_hasshow", false);
                }
            }
            if (outlist.contains(roomInfo.getName())) {
                Mlog.e("对方TimeOut------显示大屏遮罩");
                surfaceCover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 上传阻止界面截图
     */
    public void uploadScreenshot(String imgUrl, String block) {
        presenter.uploadScreenshot(imgUrl, getUserInfo().getUsername(),
                roomInfo.getName(), roomInfo.getRoom_no(), block, "1");
    }

    int sumdiamonds1, sumdiamonds2;

    @Override
    public void updateData(final CommonBean bean) {
        if (activity != null && !activity.isFinishing()) {
            Mlog.e("update---" + bean.toString());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bean.isSelf()) {
                        UserLoginBean userLoginBean = getUserInfo();
                        userLoginBean.setTokens(bean.getAmount());
                        userLoginBean.setDiamonds(bean.getAmount_1());
                        EventBus.getDefault().post(new ChangeFemaleToken(bean.getAmount()));
                        activity.saveUserInfo(userLoginBean);
                        tvDiamonds1.setText("" + bean.getAmount_1());
                        sumdiamonds1 = bean.getAmount_1();
                    } else {
                        tvDiamonds2.setText("" + bean.getAmount_1());
                        sumdiamonds2 = bean.getAmount_1();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(EventType.FollowStatus status) {
        if (roomInfo.isFromFriend() || roomInfo.isToFriend()) {
            tvFollow.setVisibility(View.GONE);
        } else {
            if (status.getUsername().equals(roomInfo.getName())) {
                if (status.isFollow) {
                    tvFollow.setVisibility(View.GONE);
                } else {
                    tvFollow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showInfoContainer() {
        civHead.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBack() {
        if (activity.canClose)
            closeRoom(1002);
        return true;
    }

    @Override
    public void closeRoom(int node) {
        SocketIM.getInstance().removeSocketListener("cmd-addTime");
        if (node == 1002) {
            isFromCall = false;
        }
        if (privateCallType.equals("discovery-call")) {
            Mlog.e("discoverCall赚取方关闭时操作");
            presenter.payCall_end(roomInfo.getName(), getUserInfo().getUsername(), roomInfo.getRoom_no(), dpsSum + "", node == 1002 ? "1" : "0");
        }

        releaseTimer();
        if (isFromCall) {
            EventShowAlert showAlert = new EventShowAlert(String.format(getResources().getString(R.string.cancelcall), roomInfo.getNickname()));
            showAlert.setShowDely(2000);
            EventBus.getDefault().post(showAlert);
        }
        presenter.closeRoom();
        SocketIM.getInstance().removeSocketListener("cmd-discover-redeem");
        worker().leaveChannel(config().mChannel, 0);
        worker().preview(false, null, 0);
        if (activity != null) {
            activity.setResult(node);
            activity.finish();
            activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        event().removeEventHandler(this);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().post(new EventType.CloseChatPart());
        App.isDiscoverCall = false;
    }

    @Override
    public void showAlert() {
        abuseDialog.show();
    }

    @Override
    public void paySuccess(DiscoverPayBean bean) {
        UserLoginBean userLoginBean = getUserInfo();
        userLoginBean.setTokens(bean.getTokens());
        LocalUserInfo.saveUserInfo(userLoginBean);
        int addTime = bean.getTime() * ONE_SECOND;
        totleTime = totleTime + addTime;
    }

    @Override
    public void payFailed(int errorCode, String errorMsg) {
        if (errorCode == -1) {
            AlertDialogUtil.showAlert(activity, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(activity, BuyTokenActivity.class));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDiscoverPayDialog();
                        }
                    }, 2000);
                }
            });
        } else
            AlertDialogUtil.showAlert(activity, errorMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDiscoverPayDialog();
                }
            });
    }

    @Override
    public void onDestroy() {
        Mlog.e("ondestory----------------------");

        super.onDestroy();
    }

    /**
     * Waits 20 s, or 60 s for friend calls, then lets checkVideoTask close the room if no video
     * has started.
     */
    private void checkIsVideoStart() {
        int waitTime = DefaultWaitTime;
        if (roomInfo.isFromFriend() || roomInfo.isToFriend()) {
            waitTime = 60;
        }
        Mlog.e(waitTime + "秒后开始检查视频是否接通");
        handler.postDelayed(checkVideoTask, waitTime * ONE_SECOND);
    }

    Runnable checkVideoTask = new Runnable() {

        @Override
        public void run() {
            if (activity != null && !activity.isFinishing() && !isStartVideo) {
                Mlog.e("video没有开始，开始match下一个");
                closeRoom(1000);
            }
        }
    };

    public void consumeTask() {
        // Scheduled once, after charge_time seconds; it does not repeat.
        handler.postDelayed(consumeTask, getUserInfo().getCharge_time() * ONE_SECOND);
    }

    Runnable consumeTask = new Runnable() {
        @Override
        public void run() {
            // The charge goes through only if this user is one of the room's two cost usernames.
            if (activity != null && !activity.isFinishing()) {
                String us = getUserInfo().getUsername();
                String u1 = roomInfo.getCost_username();
                String u2 = roomInfo.getCost_username2();
                if (us.equals(u1) || us.equals(u2)) {
                    presenter.consume();
                }
            }
        }
    };

    Runnable privateCallTask = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                presenter.consume_discoverCall(roomInfo.getName(), roomInfo.getRoom_no());
            }
        }
    };

    /**
     * Runs on the socket thread. On the earning side it resets spd to seconds per point; for
     * example, addtime 60 and diamonds 20 give 3.0. On the paying side it refreshes the peer's
     * token count.
     */
    private Emitter.Listener discoverReddem = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String data = args[0].toString();
            Mlog.e("discoverReddem------" + data);
            DiscoverReddemBean discoverReddemBean = GsonUtil.parseJsonWithGson(data, DiscoverReddemBean.class);
            if (privateCallType.equals("discovery-call")) {
                spd = (float) discoverReddemBean.getAddtime() / discoverReddemBean.getDiamonds();      //每点所需秒数
            } else if (privateCallType.equals("discovery-answer")) {
                presenter.getTokens(roomInfo.getName());
            }
        }
    };


    /**
     * Adds the delta to the running total and mirrors it into roomInfo, so the bean carries the
     * latest count.
     */
    public void changeDiamonds1(int diamonds) {
        Mlog.e("刷新自己的钻石" + diamonds);
        sumdiamonds1 += diamonds;
        Mlog.e("刷新自己的钻石之后总数" + sumdiamonds1);
        tvDiamonds1.setText(getString(R.string.txt_empty_int, sumdiamonds1));
        roomInfo.setDiamonds(sumdiamonds1);
    }

    public void changeDiamonds2(int diamonds) {
        sumdiamonds2 += diamonds;
        roomInfo.setDiamonds2(sumdiamonds2);
        tvDiamonds2.setText(getString(R.string.txt_empty_int, sumdiamonds2));
    }

    /**
     * Starts at freetime2 seconds, for example 30 becomes 30000 ms and ends after 30 ticks. The
     * Timer thread only sends message 1, starting after 1 s, so the countdown and view updates run
     * in handleMessage on the UI thread.
     */
    private void countDownTime() {
        //在api中倒计时state为-1，表示不作显示
        if (roomInfo.getFreetime2() != -1) {
            totleTime = roomInfo.getFreetime2() * ONE_SECOND;
            linear_time.setVisibility(View.VISIBLE);
            tvTime.setText(Utils.videoDurationFormat(totleTime));
            timer = new Timer();
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);//启用timer线程
                }
            };
            timer.schedule(countDownTask, 1000, 1000);//延时1s后启用任务。每隔1s执行一次
        }
    }

    @OnClick(R.id.tvAddTime)
    public void addTime() {
        new AlertDialog.Builder(getActivity()).setMessage("Add Time").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(String s) {
                                SocketResult socketResult = GsonUtil.parseJsonWithGson(s, SocketResult.class);
                                Mlog.e("addChatTime---" + socketResult.toString());
                                if (socketResult.getSuccess() == 1) {
                                    releaseTimer();
                                    linear_time.setVisibility(View.GONE);
                                    UserLoginBean userLoginBean = getUserInfo();
                                    userLoginBean.setTokens(socketResult.getTokens());
                                    getApp().saveUserInfo(userLoginBean);
                                } else {
                                    showAlert(socketResult.getMessage());
                                }
                            }
                        });
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//取消弹窗
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Each subscription emits one addChatTime socket request. The ack's first argument is passed
     * on as a string and then the stream completes; observeOn moves it from the socket thread to
     * the UI thread.
     */
    Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
            SocketIM.getInstance().getSocket().emit("addChatTime", SocketJsonUtil.addChatTime(getUserInfo().getUsername(), roomInfo.getName(), roomInfo.getRoom_no()), new Ack() {
                @Override
                public void call(Object... args) {
                    subscriber.onNext(args[0].toString());
                    subscriber.onCompleted();

                }
            });
        }
    });
    /**
     * tvBtn1 reports with "1" and tvBtn3 with "4"; any other button only dismisses the dialog.
     */
    View.OnClickListener abuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvBtn1:
                    presenter.reportAbuse("1");
                    break;
                case R.id.tvBtn3:
                    presenter.reportAbuse("4");
                    break;
            }
            abuseDialog.dismiss();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:                 //timer线程发送的信息
                totleTime = totleTime - ONE_SECOND;    //时间每隔一秒，显示时间变为总时间减意1秒的时间
                Mlog.e("totleTime=" + totleTime);
                if (totleTime <= 10000 && perlayout != null && getActivity() != null) {
                    perlayout.addFavor();                  //添加点赞动画
                }
                tvTime.setText(Utils.videoDurationFormat(totleTime));
                if (totleTime <= 0) {
                    totleTime = 0;
                    closeRoom(1000);
                }
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseRoom closeRoom) {
        Mlog.e("OneOnOne----------------closeRoom");
        closeRoom(1002);
    }
}
