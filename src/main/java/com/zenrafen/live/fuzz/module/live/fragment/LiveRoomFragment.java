/*
 * Runs a two-host video live room on top of the Agora RTC engine. It configures the engine from
 * the fragment arguments, joins the channel when the presenter returns a token, and reacts to
 * engine callbacks and EventBus events by placing each host's video in the big or the small
 * container. Two UserGroup slots hold each host's uid, profile and render view, and bindData,
 * bindBigData and bindSmallData copy a slot into the matching views. The container tags record
 * which uid sits where, and the diamond text tags record which username is shown, so swaps,
 * diamond updates and profile lookups read the current position from those tags. Type 1005 joins
 * as audience; every other type broadcasts, and type 1001 also polls for a second host through the
 * presenter.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.LiveTop3Adapter;
import com.zenrafen.live.fuzz.api.RoomApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.agora.AGEventHandler;
import com.zenrafen.live.fuzz.common.dialog.AbuseDialog;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.common.dialog.WatchersDialog;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.EventLiveHosts;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.WatchersBean;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.view.LiveView;
import com.zenrafen.live.fuzz.presenter.LiveRoomPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Engine callbacks that touch views are posted with runOnUiThread in onJoinChannelSuccess,
 * liverExit and watcherExit; the LiveView methods let the presenter push tokens, profiles, watcher
 * lists and diamond counts back into the screen.
 */
public class LiveRoomFragment extends BaseFragment implements
        AGEventHandler,
        LiveView {

    /**
     * Shows the total from the latest top-3 event; getTop3list overwrites it each time.
     */
    @BindView(R.id.tvEarnedDiamonds)
    TextView tvEarnedDiamonds;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.bigInfo)
    LinearLayout bigInfo;
    @BindView(R.id.surfaceContainerBig)
    FrameLayout surfaceContainerBig;
    @BindView(R.id.smallContainer)
    FrameLayout smallContainer;
    @BindView(R.id.tvNickNameSmall)
    TextView tvNickNameSmall;
    @BindView(R.id.tvNickNameBig)
    TextView tvNickNameBig;
    @BindView(R.id.tvDiamondsBig)
    TextView tvDiamondsBig;
    @BindView(R.id.tvDiamondsSmall)
    TextView tvDiamondsSmall;
    @BindView(R.id.tvWatching)
    TextView tvWatching;
    @BindView(R.id.ivChange)
    ImageView ivChange;
    @BindView(R.id.tvFlag)
    TextView tvFlag;
    @BindView(R.id.civHeadBig)
    CircleImageView civHeadBig;
    @BindView(R.id.surfaceContainerSmall)
    FrameLayout surfaceContainerSmall;
    @BindView(R.id.tvWaiting)
    TextView tvWaiting;
    @BindView(R.id.linear_sum)
    LinearLayout linear_sum;
    @BindView(R.id.rlTop3)
    RecyclerView rlTop3;
    @BindView(R.id.rel_top)
    RelativeLayout rel_top;
    /**
     * Created in initTop3 and refilled wholesale by getTop3list.
     */
    private LiveTop3Adapter top3Adapter;

    /**
     * 观看人数
     */
    int realWatchers;


    /**
     * 用户身份
     */
    UserGroup user1;
    /**
     * When broadcasting, user1 is this device's own stream (set in onJoinChannelSuccess) and user2
     * is the remote host; in audience mode both start from the uids in the arguments and
     * checkLiveSuccess may reorder them.
     */
    UserGroup user2;

    /**
     * Nulled in onDestroy; the offline checker thread and the exit handlers check it before
     * posting view work.
     */
    LiveRoomActivity activity;

    LiveRoomPresenter presenter;
    /**
     * Main-thread handler that carries the delayed follow check and checkLiverNum; closeRoom drops
     * everything pending on it.
     */
    Handler handler;

    /**
     * 个人信息
     */
    String roomNo;
    /**
     * The logged-in username, used to hide the follow button for oneself and to keep oneself out
     * of the report list.
     */
    private String selfName;
    /**
     * Stays 0 until onJoinChannelSuccess; joinChannel uses that 0 to choose between a first join
     * and a token renewal.
     */
    long selfUid = 0;


    /**
     * The default is overwritten in init from the arguments.
     */
    int liveType = 1001;

    /**
     * Read only in audience mode; value 2 hides the waiting text both in init and on join.
     */
    int watchType = 0;
    /**
     * 所有弹窗组建
     */
    AbuseDialog abuseDialog;
    UserDialog userDialog;
    WatchersDialog watcherDialog;
    /**
     * Target of the next abuse report: the first candidate when the dialog opens, then whichever
     * user the dialog's user1/user2 rows select.
     */
    SimpleUserBean abuseUser;


    /**
     * Cache of the last list from refreshWatcher; watchers() opens the dialog only when this is
     * non-empty.
     */
    List<WatchersBean> watchers = new ArrayList<>();
    /**
     * 主播轮询检测
     */
    boolean isApplyLive = false;

    /**
     * Masked uids of hosts that dropped and are waiting out the 20 s grace period; onUserOffline
     * adds to it on the callback thread while CheckOfflineUserRunnable drains it on its own
     * thread.
     */
    List<Long> offlineUsers = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_live_room;
    }

    /**
     * The bundle becomes the fragment arguments that init reads the room number, type and uids
     * from.
     */
    public static LiveRoomFragment newInstance(Bundle params) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Order matters here: the fragment registers for engine events before configuring the engine,
     * seeds the container and diamond tags before anything can bind or read them, picks the client
     * role per type, applies that role after the branch, and calls initTop3 last because it reads
     * the ivChange visibility set in the audience branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void init() {
        activity = (LiveRoomActivity) getActivity();
        handler = new Handler();
        Bundle params = getArguments();
        roomNo = params.getString("LiVE_rOom_nO");
        liveType = params.getInt("LiVE_TypE");


        user1 = new UserGroup();
        user2 = new UserGroup();

        selfName = getUserInfo().getUsername();

        userDialog = new UserDialog(activity, selfName);
        abuseDialog = new AbuseDialog(activity, abuseListener, new ArrayList<SimpleUserBean>());
        /**
         * 0. 本地配置
         */
        event().addEventHandler(this);

        rtcEngine().setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        rtcEngine().setVideoProfile(40, true);


        /**
         * 1.初始化 presenter
         */
        presenter = new LiveRoomPresenter(this, getUserInfo().getUsername(), roomNo);


        /**
         * 2.初始化 数据
         */
        surfaceContainerBig.setTag(0L);
        // Both containers start tagged with 0L, the uid meaning "nobody"; bindData and
        // changeSurfaceListener cast these tags to long, so a null tag would fail there.
        surfaceContainerSmall.setTag(0L);
        // Each diamond label's tag holds the username currently shown; "0" until a host is bound,
        // so the toString calls in updateDiamonds and addDiamonds have a value to compare.
        tvDiamondsBig.setTag("0");
        tvDiamondsSmall.setTag("0");

        /**
         * 3.房间类型处理
         */
        if (liveType == 1005) {
            Mlog.e("观众模式");
            config().mClientRole = io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE;
            // The watch type is only read in audience mode.
            watchType = params.getInt("LiVE_WatCh_TyPE");
            ivChange.setVisibility(View.GONE);
            smallContainer.setVisibility(View.GONE);
            if (watchType == 2) {
                tvWaiting.setVisibility(View.GONE);
            }
            // Presetting the host uids lets onUserOffline and onFirstRemoteVideoDecoded match them
            // before checkLiveSuccess confirms the real pair.
            user1.setUid(params.getLong("LiVE_uiD1"));
            user2.setUid(params.getLong("LiVE_UiD2"));
            String username = params.getString("LiVE_UsERNaME", "");
            // A username takes precedence over the room number; if both are empty neither
            // presenter call is made here.
            if (!TextUtils.isEmpty(username)) {
                presenter.queryLive(username);
            } else if (!TextUtils.isEmpty(roomNo)) {
                presenter.goWatch();
            }
        } else {
            Mlog.e("直播模式");
            // Cleared again in onDestroy.
            App.liveing = true;
            config().mClientRole = io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
            // Passes "0" because user1 has no uid until the join succeeds; onError later requests
            // a key with the real uid, and the reply reaches joinChannel.
            presenter.getChannelKey("0");
            // Type 1004 fills the header from the logged-in profile and hides the report button;
            // onJoinChannelSuccess then shows this device's stream big with no small container and
            // no host polling.
            if (liveType == 1004) {
                rtcEngine().enableDualStreamMode(false);
                tvFlag.setVisibility(View.GONE);
                tvNickNameBig.setText(getUserInfo().getNickname());
                String icon = getUserInfo().getImageUrl();
                if (!TextUtils.isEmpty(icon)) {
                    Picasso.with(activity).load(icon).placeholder(ParamUtil.getDefaultImg()).into(civHeadBig);
                } else {
                    Picasso.with(activity).load(ParamUtil.getDefaultImg()).into(civHeadBig);
                }
            } else {
                rtcEngine().enableDualStreamMode(true);
            }
        }
        // Applies whichever role the branch above stored in the config.
        rtcEngine().setClientRole(config().mClientRole);
        rtcEngine().enableWebSdkInteroperability(true);
        initTop3();
    }

    /**
     * Lays the top-3 list out horizontally and anchors it left of the camera switch when that
     * button is visible; in audience mode ivChange is GONE, so the list aligns to the parent's
     * end.
     */
    private void initTop3() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlTop3.setLayoutManager(linearLayoutManager);
        top3Adapter = new LiveTop3Adapter(activity, this);
        rlTop3.setAdapter(top3Adapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTop3.getLayoutParams();
        if (ivChange.getVisibility() == View.VISIBLE) {
            layoutParams.addRule(RelativeLayout.START_OF, R.id.ivChange);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    /**
     * Replaces the whole adapter list with the event's list and writes its sum into the earned
     * label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTop3list(EventType.EventTop3 top3) {
        int sum = top3.rongJsonBean.getSum();
        tvEarnedDiamonds.setText(sum + "");
        top3.rongJsonBean.getList();
        top3Adapter.resetData(top3.rongJsonBean.getList());
    }

    /**
     * civHeadBig's tag holds the big host's uid set by bindBigData; a missing tag becomes -1. When
     * neither slot with a profile matches that uid, the presenter refetches host info instead of
     * opening a dialog.
     */
    @OnClick(R.id.civHeadBig)
    public void showUserProfile() {
        long uid = civHeadBig.getTag() == null ? -1 : (long) civHeadBig.getTag();
        if (user1.hasUser() && user1.uid == uid) {
            UserProfileDialog.showUser(activity, user1.user);
        } else if (user2.hasUser() && user2.uid == uid) {
            UserProfileDialog.showUser(activity, user2.user);
        } else {
            presenter.getLiver();
        }
    }

    /**
     * The on-screen back button closes the room for every type.
     */
    @OnClick(R.id.back2)
    public void back() {
        closeRoom();
    }

    /**
     * Returns true for every type; only audience mode closes the room from here.
     */
    @Override
    public boolean onBack() {
        if (liveType == 1005) {
            closeRoom();
        }
        return true;
    }

    /**
     * Collects up to two hosts other than the current user; the dialog opens only when at least
     * one exists, with the first one preselected as abuseUser. It is rebuilt if onDestroy nulled
     * it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick(R.id.tvFlag)
    public void flag() {
        List<SimpleUserBean> users = new ArrayList<>();
        if (user1.hasUser() && !user1.user.username.equals(selfName))
            users.add(user1.user);
        if (user2.hasUser() && !user2.user.username.equals(selfName))
            users.add(user2.user);
        if (abuseDialog == null) {
            abuseDialog = new AbuseDialog(activity, abuseListener, users);
        }
        abuseDialog.setUsers(users);
        if (users.size() > 0) {
            abuseUser = users.get(0);
            abuseDialog.show();
        }
    }


    /**
     * Requests a fresh list but shows the cached one right away; the fresh list reaches an open
     * dialog through refreshWatcher. The dialog is built once, with isHost true for every
     * non-audience type.
     */
    @OnClick(R.id.tvWatching)
    public void watchers() {
        presenter.getWatchers();
        if (watcherDialog == null) {
            boolean isHost = liveType != 1005;
            watcherDialog = new WatchersDialog(activity, this, selfName, isHost);
        }
        if (watchers.size() != 0) {
            watcherDialog.show(watchers);
        }
    }

    /**
     * The tag is the big host's username set by bindBigData. The button is hidden immediately and
     * the follow state is rechecked 1000 ms later; the posted nickname stays null if the name
     * matches neither slot.
     */
    @OnClick(R.id.tvFollow)
    public void follow(View view) {
        final String otherName = view.getTag().toString();
        presenter.follow(selfName, otherName);
        view.setVisibility(View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkFollow(otherName);
            }
        }, 1000);
        String name = null;
        if (user1.hasUser() && user1.user.username.equals(otherName)) {
            name = user1.user.nickname;
        } else if (user2.hasUser() && user2.user.username.equals(otherName)) {
            name = user2.user.nickname;
        }
        EventBus.getDefault().post(new EventLiveFollowBean(name));

    }


    @OnClick(R.id.ivChange)
    public void switchCamera() {
        rtcEngine().switchCamera();
    }

    public LiveRoomPresenter getPresenter() {
        return presenter;
    }


    /**
     * SDK 回调
     */

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Boxing to Long removes the entry by value rather than by index.
        offlineUsers.remove(Long.valueOf(uid(uid)));
        if (liveType == 1005) {
            presenter.checkLiveWatch(uid(uid));
        } else {
            presenter.checkLive(uid(uid), user1.uid);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        /**
         * 这里开启触发 SDK 逻辑
         */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                rtcEngine().setEnableSpeakerphone(!audioManager.isWiredHeadsetOn());
                rtcEngine().setPreferHeadset(true);
                selfUid = uid(uid);
                if (liveType == 1005) {
                    Mlog.e("观众加入成功");
                    if (watchType == 2) {
                        tvWaiting.setVisibility(View.GONE);
                    }
                    presenter.joinRoomSuccess();
                } else {
                    // user1 gets its uid before joinRoomSuccess so the string passed carries the
                    // real uid rather than 0.
                    user1.setUid(uid(uid));
                    presenter.joinRoomSuccess(user1.uid + "");
                    user1.setSurface(RtcEngine.CreateRendererView(activity));
                    // Raised in z-order because the view normally sits in the small container over
                    // the big one; bindBigData lowers it again when it moves.
                    user1.surfaceUp();
                    if (liveType == 1004) {
                        showBigSurface(user1.surface(), user1.uid);
                        smallContainer.setVisibility(View.GONE);
                        tvWaiting.setVisibility(View.GONE);
                    } else {
                        user1.surface().setOnClickListener(changeSurfaceListener);
                        showSmallSurface(user1.surface(), user1.uid);
                        smallContainer.setVisibility(View.VISIBLE);
                        tvWaiting.setVisibility(View.GONE);
                    }
                    // The preview takes the raw int uid from the callback, not the masked long.
                    worker().preview(true, user1.surface(), uid);
                    /**
                     * 开始轮询检测另一个主播 20s
                     */
                    if (liveType == 1001) {
                        handler.postDelayed(checkLiverNum, 20 * 1000);
                    }

                }

            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // Reports this user's own rejoin; a remote user who comes back is taken off the pending
        // list in onFirstRemoteVideoDecoded.
        if (offlineUsers.contains(uid(uid))) {
            offlineUsers.remove(Long.valueOf(uid(uid)));
            return;
        }
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        presenter.getWatchers();
        if (uid(uid) != user1.uid && uid(uid) != user2.uid) {
            return;
        }

        if (reason != io.agora.rtc.Constants.USER_OFFLINE_DROPPED) {
            if (liveType == 1005) {
                watcherExit(uid(uid));
            } else {
                liverExit(uid(uid));
            }
            return;
        }

        // Both branches queue the uid; they differ only in whether a new checker thread starts.
        if (offlineUsers.size() > 0) {
            offlineUsers.add(uid(uid));
        } else {
            offlineUsers.add(uid(uid));
            new Thread(new CheckOfflineUserRunnable()).start();
        }
    }

    /**
     * Sleeps 20 s (an interruption is logged and processing continues), then drains the list from
     * the head, routing each uid by type. The exit handlers post their view work to the UI thread,
     * so this thread does not touch views itself.
     */
    class CheckOfflineUserRunnable implements Runnable {
        public void run() {
            try {
                Thread.sleep(20 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A null activity means onDestroy has run, so the queued uids are not handled.
            if (activity == null) {
                return;
            }
            while (offlineUsers.size() > 0) {
                long uid = offlineUsers.get(0);
                if (liveType == 1005) {
                    watcherExit(uid);
                } else {
                    liverExit(uid);
                }
                offlineUsers.remove(0);
            }
        }
    }

    /**
     * For a broadcaster only the remote host in user2 can leave: its slot is cleared and this
     * device's own user1 stream goes big. Type 1001 then checks for a new host after 1 s.
     */
    private void liverExit(final long uid) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid == user2.uid) {
                    Mlog.e("对方已经离开主播位置");
                    clearSmallSurface(user1, user2);
                }
                if (liveType == 1001) {
                    /**
                     * 1s 后检测另一个主播
                     */
                    handler.postDelayed(checkLiverNum, 1000);
                }
            }
        });
    }

    /**
     * 观众模式下主播离开 需要判断关闭直播间的逻辑
     */
    private void watcherExit(final long uid) {
        if (activity == null) {
            return;
        }
        // The remaining host moves to the big container. clearSmallSurface zeroes the leaving
        // slot's uid through userGone, so the room closes only once neither slot has a uid.
        // Example: user1 leaves, user1's uid becomes 0 while user2 keeps its uid, and
        // EventLiveHosts is posted with user1.user null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 主播离开
                 */
                if (uid == user1.uid) {
                    Mlog.e("user1 离开了");
                    clearSmallSurface(user2, user1);
                } else if (uid == user2.uid) {
                    Mlog.e("user2 离开了");
                    clearSmallSurface(user1, user2);
                }
                if (!user1.hasUid() && !user2.hasUid()) {
                    showMsg(R.string.tip_close_room1);
                    closeRoom();
                } else {
                    Mlog.e("还有主播在");
                    EventBus.getDefault().post(new EventLiveHosts(user1.user, user2.user));
                }
            }
        });
    }

    /**
     * 更新观看人数
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listWatcher(EventType.ListWatcher watcher) {
        // The event carries nothing used here; it only triggers a new watcher request.
        presenter.getWatchers();
    }

    /**
     * 切换 Surface 事件
     */
    View.OnClickListener changeSurfaceListener = new View.OnClickListener() {
        // Tapping the small surface swaps the hosts. Both containers are emptied first because a
        // view can be in only one parent. With both slots ready, the big container's tag decides
        // the direction. With only one ready, that one goes big and the other slot is wiped; with
        // neither ready, both containers stay empty.
        @Override
        public void onClick(View view) {
            surfaceContainerBig.removeAllViews();
            surfaceContainerSmall.removeAllViews();
            if (user1.ready() && user2.ready()) {
                Mlog.e("切换位置");
                // A Long uid set by showBigSurface, or the 0L from init.
                long uid = (long) surfaceContainerBig.getTag();
                if (uid == user1.uid) {
                    bindBigData(user2);
                    bindSmallData(user1);
                    // EventLiveHosts always lists the big host first and the small one second,
                    // matching bindData.
                    if (user1.user != null || user2.user != null){
                        EventBus.getDefault().post(new EventLiveHosts(user2.user, user1.user));
                    }
                } else {
                    bindBigData(user1);
                    bindSmallData(user2);
                    if (user1.user != null || user2.user != null){
                        EventBus.getDefault().post(new EventLiveHosts(user1.user, user2.user));
                    }
                }
            } else {
                if (user1.ready()) {
                    Mlog.e("user2 未准备，user1 进入大屏");
                    clearSmallSurface(user1, user2);
                } else if (user2.ready()) {
                    Mlog.e("user1 未准备，user2 进入大屏");
                    clearSmallSurface(user2, user1);
                }
            }
            Mlog.e("切换结束");
        }
    };

    /**
     * Callers pass a long uid as the tag; other methods cast it back to long, so it must be a
     * Long.
     */
    private void showSmallSurface(SurfaceView surface, Object tag) {
        surfaceContainerSmall.addView(surface);
        surfaceContainerSmall.setTag(tag);
    }

    private void showBigSurface(SurfaceView surface, Object tag) {
        surfaceContainerBig.addView(surface);
        surfaceContainerBig.setTag(tag);
    }

    /**
     * 清空小屏，showSurface 进入大屏，hideSurface 被移除
     */
    private void clearSmallSurface(UserGroup showSurface, UserGroup hideSurface) {
        // hideSurface loses its user, surface and uid entirely, so only a later bindData or
        // checkLiveSuccess can refill it. showSurface goes big only if ready; otherwise the big
        // container stays empty while the waiting text shows.
        surfaceContainerBig.removeAllViews();
        surfaceContainerSmall.removeAllViews();

        bindSmallData(null);
        // Restores the "nobody" uid used in init.
        surfaceContainerSmall.setTag(0L);
        /**
         * 非准备状态会自动隐藏
         */
        smallContainer.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.VISIBLE);
        hideSurface.userGone();
        if (showSurface.ready()) {
            bindBigData(showSurface);
        }
    }

    /**
     * Starts from the big diamond label's tag, or "" if that fails. For broadcasters any user2
     * profile wins. Example: the big host is "me" and user2 is "b", so "b" is returned; if "b" is
     * already big, "b" again. Audience mode returns the tag as is, which is "0" before any bind.
     */
    public String getBigSurfaceUser() {
        String username = "";
        try {
            username = tvDiamondsBig.getTag().toString();
        } catch (Exception e) {
            // 没有标记时按空用户名处理
        }
        if (liveType != 1005) {
            if (user2.hasUser() && !user2.user.username.equals(username)) {
                username = user2.user.username;
            }
        }
        return username;
    }


    @Override
    public void onError(int err) {
        if (err == io.agora.rtc.Constants.ERR_TOKEN_EXPIRED) {
            presenter.getChannelKey(user1.uid + "");
        }
    }

    /**
     * mChannel holds the token, not the channel name: roomNo is the channel. The first call joins
     * with uid 0 and lets the engine assign one; later calls only renew the token. InitChatRoom is
     * posted on every call.
     */
    @Override
    public void joinChannel(String token, String roomNo) {
        Mlog.e("房间号 <" + roomNo + ">");
        EventBus.getDefault().post(new EventType.InitChatRoom(roomNo));
        config().mChannel = token;
        this.roomNo = roomNo;
        if (selfUid == 0) {
            worker().joinChannel(config().mChannel, roomNo, 0);
        } else {
            rtcEngine().renewToken(config().mChannel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEndToast(EventType.ToastMsg msg) {
        showMsg(msg.src);
    }

    /**
     * The slots are first realigned to the verified pair: user1 keeps its uid if it matches
     * trueUid1, otherwise takes trueUid2. Example: user1=5, trueUid1=7, trueUid2=5 gives user1=5,
     * user2=7. Then a render view is attached to the verified stream, and getLiver fetches both
     * profiles for bindData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkLiveSuccess(EventType.CheckLiveSuccess live) {
        Mlog.e("信息校对完毕，接收视频数据");

        if (live.trueUid1 == user1.uid) {
            user1.uid = live.trueUid1;
            user2.uid = live.trueUid2;
        } else {
            user1.uid = live.trueUid2;
            user2.uid = live.trueUid1;
        }

        // In audience mode the stream goes to whichever slot now holds its uid; a uid matching
        // neither gets no view.
        if (liveType == 1005) {
            if (live.uid == user1.uid) {
                Mlog.e("检测完毕的视频流设置为 user1");
                user1.uid = live.uid;
                user1.setSurface(RtcEngine.CreateRendererView(activity));
                rtcEngine().setupRemoteVideo(new VideoCanvas(user1.surface(), VideoCanvas.RENDER_MODE_HIDDEN, (int) user1.uid));
            } else if (live.uid == user2.uid) {
                Mlog.e("检测完毕的视频流设置为 user2");
                user2.uid = live.uid;
                user2.setSurface(RtcEngine.CreateRendererView(activity));
                rtcEngine().setupRemoteVideo(new VideoCanvas(user2.surface(), VideoCanvas.RENDER_MODE_HIDDEN, (int) user2.uid));
            }
        } else {
            // A broadcaster's user1 is its own camera, so any verified remote stream goes into
            // user2.
            user2.uid = live.uid;
            user2.setSurface(RtcEngine.CreateRendererView(activity));
            rtcEngine().setupRemoteVideo(new VideoCanvas(user2.surface(), VideoCanvas.RENDER_MODE_HIDDEN, (int) user2.uid));
        }

        /**
         * 初始化两个人信息
         */
        presenter.getLiver();
    }

    /**
     * A null list changes nothing. Otherwise the count comes from the list size, the cache is
     * replaced, and an open dialog is refreshed.
     */
    @Override
    public void refreshWatcher(List<WatchersBean> data) {
        String strWatcher = getResources().getString(R.string.x_watching);
        if (data != null) {
            realWatchers = data.size();
            tvWatching.setText(String.format(strWatcher,data.size()));
            watchers.clear();
            watchers.addAll(data);
            if (watcherDialog != null)
                watcherDialog.refresh(data);
        }
    }

    /**
     * The parameter shadows the watchers field; only the counter changes, not the cached list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWatcher(EventType.addWatchers watchers) {
        realWatchers++;
        String strWatcher = getResources().getString(R.string.x_watching);
        tvWatching.setText(String.format(strWatcher, realWatchers));
    }

    /**
     * The small container's tag decides placement: if it holds user1's uid, user1 is bound small
     * and user2 big; otherwise user1 goes big. Example: a type 1001 broadcaster whose own uid sits
     * in the small container gets the remote host big. Profiles are announced only when at least
     * one slot has one.
     */
    @Override
    public void bindData(LiverBean liver) {
        /**
         * 获取到双方直播主播信息，开始初始化
         */
        SimpleUserBean.create(liver, user1, user2);

        /**
         * 判断当前大小屏位置
         */
        long uid = (long) surfaceContainerSmall.getTag();
        if (uid == user1.uid) {
            /**
             * 小屏为 user1 uid
             */
            Mlog.e("加载主播信息 user1 is small");
            bindBigData(user2);
            bindSmallData(user1);
            if (user1.hasUser() || user2.hasUser()){
                EventBus.getDefault().post(new EventLiveHosts(user2.user, user1.user));
            }
        } else {
            /**
             * 大屏为 user1
             */
            Mlog.e("加载主播信息 user1 is big");
            bindBigData(user1);
            bindSmallData(user2);
            if (user1.hasUser() || user2.hasUser()){
                EventBus.getDefault().post(new EventLiveHosts(user1.user, user2.user));
            }
        }
        tvWatching.setVisibility(View.VISIBLE);
        /**
         * 加载观看人数
         */
        presenter.getWatchers();
    }

    /**
     * The profile part runs only when the slot has a user. The follow button shows for
     * followStatus 0, hides for 1, is left unchanged for any other value, and is always hidden for
     * oneself. The surface part lowers the view's z-order and removes its click listener, so only
     * the small surface triggers a swap.
     */
    public void bindBigData(UserGroup userGroup) {
        if (userGroup.hasUser()) {
            SimpleUserBean big = userGroup.user;
            civHeadBig.setTag(userGroup.uid);
            if (!TextUtils.isEmpty(big.icon)) {
                Picasso.with(activity).load(big.icon).placeholder(ParamUtil.getDefaultImg()).into(civHeadBig);
            } else {
                Picasso.with(activity).load(ParamUtil.getDefaultImg()).into(civHeadBig);
            }
            tvNickNameBig.setText(big.nickname);
            tvDiamondsBig.setText("" + big.diamonds);
            tvDiamondsBig.setTag(big.username);
            tvFollow.setTag(big.username);
            if (!selfName.equals(big.username)) {
                if (big.followStatus == 0) {
                    tvFollow.setVisibility(View.VISIBLE);
                } else if (big.followStatus == 1) {
                    tvFollow.setVisibility(View.GONE);
                }
            } else {
                tvFollow.setVisibility(View.GONE);
            }
            bigInfo.setVisibility(View.VISIBLE);
        }

        if (userGroup.hasSurface()) {
            surfaceContainerBig.removeAllViews();
            userGroup.surfaceDown();
            userGroup.surface().setOnClickListener(null);
            showBigSurface(userGroup.surface(), userGroup.uid);
        }

        userGroup.refreshComplete();
        Mlog.e("big data 刷新完成");
    }

    /**
     * A null slot blanks the small labels and resets the tag to "0". Otherwise the view is raised
     * above the big one and made swappable, and the small container appears only when the slot has
     * a surface.
     */
    public void bindSmallData(UserGroup userGroup) {
        if (userGroup == null) {
            tvNickNameSmall.setText("");
            tvDiamondsSmall.setText("");
            tvDiamondsSmall.setTag("0");
        } else {
            if (userGroup.user != null) {
                SimpleUserBean small = userGroup.user;
                tvNickNameSmall.setText(small.nickname);
                tvDiamondsSmall.setText("" + small.diamonds);
                tvDiamondsSmall.setTag(small.username);
            }

            if (userGroup.hasSurface()) {
                surfaceContainerSmall.removeAllViews();
                userGroup.surfaceUp();
                userGroup.surface().setOnClickListener(changeSurfaceListener);
                showSmallSurface(userGroup.surface(), userGroup.uid);
                smallContainer.setVisibility(View.VISIBLE);
                tvWaiting.setVisibility(View.GONE);
            }
            userGroup.refreshComplete();
            Mlog.e("small data 刷新完成");

        }

    }


    /**
     * Sets the absolute count. The big label's tag decides which label updates; a name that
     * matches neither slot's profile is ignored.
     */
    @Override
    public void updateDiamonds(String username, int diamond) {
        String tempName = tvDiamondsBig.getTag().toString();
        if (username.equals(tempName)) {
            if (user1.hasUser() && user1.user.username.equals(username)) {
                user1.user.diamonds = diamond;
                tvDiamondsBig.setText(user1.user.diamonds + "");
            } else if (user2.hasUser() && user2.user.username.equals(username)) {
                user2.user.diamonds = diamond;
                tvDiamondsBig.setText(user2.user.diamonds + "");
            }
        } else {
            if (user1.hasUser() && user1.user.username.equals(username)) {
                user1.user.diamonds = diamond;
                tvDiamondsSmall.setText(user1.user.diamonds + "");
            } else if (user2.hasUser() && user2.user.username.equals(username)) {
                user2.user.diamonds = diamond;
                tvDiamondsSmall.setText(user2.user.diamonds + "");
            }
        }
    }

    /**
     * Adds a delta using the same big/small rule as updateDiamonds. Example: user2 shows 100 and
     * is big, an event brings 20, and the big label shows 120.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addDiamonds(EventType.ChangeDiamonds diamonds) {
        Mlog.e("刷新钻石接口");
        String tempName = tvDiamondsBig.getTag().toString();
        if (diamonds.username.equals(tempName)) {
            if (user1.hasUser() && user1.user.username.equals(diamonds.username)) {
                this.user1.user.diamonds += diamonds.diamonds;
                tvDiamondsBig.setText(user1.user.diamonds + "");
            } else if (user2.hasUser() && user2.user.username.equals(diamonds.username)) {
                user2.user.diamonds += diamonds.diamonds;
                tvDiamondsBig.setText(user2.user.diamonds + "");
            }
        } else {
            if (user1.hasUser() && user1.user.username.equals(diamonds.username)) {
                this.user1.user.diamonds += diamonds.diamonds;
                tvDiamondsSmall.setText(user1.user.diamonds + "");
            } else if (user2.hasUser() && user2.user.username.equals(diamonds.username)) {
                user2.user.diamonds += diamonds.diamonds;
                tvDiamondsSmall.setText(user2.user.diamonds + "");
            }
        }
    }

    /**
     * Runs only when user1 has a profile. The response body, if any, is logged, and failures are
     * ignored.
     */
    public void uploadScreenshottype(String path) {
        RoomApiService apiService = ServiceGenerator.createService(RoomApiService.class);
        if (user1.hasUser()) {
            apiService.uploadScreenshottype(path, selfName, user1.user.username, roomNo, "0", "3", "0", App.HS2).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) Mlog.e("本地上传完成" + response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }


    /**
     * 退出房间 2步
     * 1. 发起退出房间请求 > 退出回调成功
     * 2. 停止预览
     */
    @Override
    public void closeRoom() {
        if (liveType == 1005) {
            presenter.leaveWatch();
        } else {
            presenter.closeRoom();
            if (!user2.hasUser()) presenter.updateLiveClose();
            worker().preview(false, null, 0);
        }
        worker().leaveChannel(config().mChannel, 1);
        handler.removeCallbacks(checkLiverNum);
        // A null token removes every pending callback and message, including the delayed follow
        // check.
        handler.removeCallbacksAndMessages(null);

        EventBus.getDefault().post(new EventType.CloseChatPart());
        if (activity != null) {
            activity.finish();
        }

    }

    /**
     * Lets other components close the room through the same path as the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseRoom room){
        closeRoom();
    }


    /**
     * 20s 轮询检测机制
     * 申请到位后会轮询 run 一次
     */
    Runnable checkLiverNum = new Runnable() {
        // Asks for a new host only while the fragment is alive, user2 is not ready, and no request
        // is outstanding. The flag stops the reposts from onJoinChannelSuccess and liverExit from
        // overlapping. applyComplete clears it and schedules the next run in 20 s, so the loop
        // stops only once user2 is ready or closeRoom drops the handler callbacks.
        @Override
        public void run() {
            if (activity != null && !user2.ready() && !isApplyLive) {
                presenter.getNewLive();
                isApplyLive = true;
            }
        }
    };

    /**
     * Called when the presenter finishes a host request; it reopens the gate for checkLiverNum and
     * schedules the next check.
     */
    @Override
    public void applyComplete() {
        isApplyLive = false;
        handler.postDelayed(checkLiverNum, 20 * 1000);
    }

    /**
     * Treats the engine's int uid as unsigned 32-bit. Example: -2 becomes 4294967294 and 5 stays
     * 5, so uids above the int range compare equal to the long values stored in the slots.
     */
    long uid(int uid) {
        return (long) (uid & 0xFFFFFFFFL);
    }

    /**
     * Positions 0, 1 and 2 pick the dialog variant; any other value does nothing.
     */
    @Override
    public void showUserDialog(String username, int position) {
        switch (position) {
            case 0:
                userDialog.show(username);
                break;
            case 1:
                userDialog.showChatAlert(username);
                break;
            case 2:
                userDialog.hostShow(username);
                break;
        }
    }

    /**
     * Stores 1 or 0 in the matching slot's followStatus. The button changes only when the event
     * names the big host: it shows when that host is someone else and not followed, and hides
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(EventType.FollowStatus status) {
        String followTag = tvFollow.getTag() == null ? "" : tvFollow.getTag().toString();
        if (user1.hasUser() && user1.user.username.equals(status.getUsername())) {
            user1.user.followStatus = status.isFollow ? 1 : 0;
        } else if (user2.hasUser() && user2.user.username.equals(status.getUsername())) {
            user2.user.followStatus = status.isFollow ? 1 : 0;
        }
        if (followTag.equals(status.getUsername())) {
            if (!selfName.equals(followTag) && !status.isFollow) {
                tvFollow.setVisibility(View.VISIBLE);
            } else {
                tvFollow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregistering from engine events stops further callbacks reaching this fragment. Clearing
     * both slots and nulling the activity makes the offline checker thread and the exit handlers
     * return early if they run later.
     */
    @Override
    public void onDestroy() {
        presenter.finish();
        surfaceContainerSmall.removeAllViews();
        surfaceContainerBig.removeAllViews();
        event().removeEventHandler(this);
        App.liveing = false;
        user1.userGone();
        user2.userGone();
        userDialog = null;
        abuseDialog = null;
        watcherDialog = null;
        activity = null;
        super.onDestroy();
    }


    View.OnClickListener abuseListener = new View.OnClickListener() {
        // Types 1001, 1002 and 1003 each use a different report code per button than the other
        // types. abuseUser must already be set, which flag() does when it opens the dialog.
        @Override
        public void onClick(View view) {
            boolean multi = liveType == 1001 || liveType == 1002 || liveType == 1003;
            switch (view.getId()) {
                case R.id.tvCancel:
                    abuseDialog.dismiss();
                    break;
                case R.id.tvBtn3:
                    if (multi) {
                        presenter.reportAbuse(abuseUser.username, "13");
                    } else {
                        presenter.reportAbuse(abuseUser.username, "12");
                    }
                    abuseDialog.dismiss();
                    break;
                case R.id.tvBtn1:
                    if (multi) {
                        presenter.reportAbuse(abuseUser.username, "11");
                    } else {
                        presenter.reportAbuse(abuseUser.username, "10");
                    }
                    abuseDialog.dismiss();
                    break;
                case R.id.user1:
                    abuseUser = abuseDialog.checkUser1();
                    break;
                case R.id.user2:
                    abuseUser = abuseDialog.checkUser2();
                    break;
            }
        }
    };

    /**
     * One host slot. A slot is ready only with a profile, a render view and a non-zero uid; uid 0
     * means no host.
     */
    public class UserGroup {
        SimpleUserBean user;
        SurfaceView surface;
        long uid = 0;
        /**
         * Starts true and is set to false by refreshComplete after each bind.
         */
        boolean needRefresh = true;

        public void refreshComplete() {
            this.needRefresh = false;
        }

        public boolean ready() {
            return hasUser() && hasSurface() && hasUid();
        }

        public boolean hasUser() {
            return user != null;
        }

        public boolean hasSurface() {
            return surface != null;
        }

        public boolean hasUid() {
            return uid != 0;
        }

        public UserGroup() {
        }

        /**
         * Empties the slot completely, so ready() and hasUid() are false until it is filled again.
         */
        public void userGone() {
            this.user = null;
            this.surface = null;
            this.uid = 0;
        }

        /**
         * Both calls keep this view drawn above the big container's surface; the surface must be
         * set first, and surfaceDown reverses both settings before the view moves to the big
         * container.
         */
        public void surfaceUp() {
            this.surface.setZOrderOnTop(true);
            this.surface.setZOrderMediaOverlay(true);
        }

        public void surfaceDown() {
            this.surface.setZOrderOnTop(false);
            this.surface.setZOrderMediaOverlay(false);
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long uid() {
            return uid;
        }

        public void setUser(SimpleUserBean user) {
            this.user = user;
        }

        public SimpleUserBean user() {
            return user;
        }

        public void setSurface(SurfaceView surface) {
            this.surface = surface;
        }

        public SurfaceView surface() {
            return surface;
        }
    }

}
