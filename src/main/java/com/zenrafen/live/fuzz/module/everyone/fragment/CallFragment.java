/*
 * Shows a single screen that switches between a searching view and a matched-partner view.
 * scrollIn asks CallPresenter for a room, and the CallEveryoneView callbacks drive the switch:
 * startFind begins the search animation, looping music and timer, and showRoomInfo shows the
 * partner. When a partner is shown, two worker threads start: one counts down the visible time of
 * the skip button, and one fills a progress ring for about three seconds and then opens
 * RoomActivity. The worker threads and the UI share the fields state, time, progress, skipshowtime
 * and isIn, and every view update is passed back through the handler. init must run first, because
 * it creates the presenter, the handler and the player.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.everyone.view.CallEveryoneView;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.presenter.CallPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.WhewView;
import com.zenrafen.live.fuzz.utils.ActivityUtil;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import java.util.Date;

/**
 * 同一个fragment里去切换显示匹配和匹配后信息
 */
public class CallFragment extends BaseFragment implements CallEveryoneView, ActivityCompat.OnRequestPermissionsResultCallback {

    //匹配成功不一定进房间，也有可能取消是那就是取消匹配
    /**
     * 匹配成功
     */
    public static final int STATE_MATCHED = 1;
    /**
     * 匹配中
     */
    public static final int STATE_MATCH = 0;
    /**
     * 取消匹配
     */
    public static final int STATE_CANCEL = 3;
    /**
     * Same value as the initial state; nothing in this class assigns it afterwards.
     */
    public static final int STATE_NULL = -1;
    /**
     * Serves both as the millisecond step added to the timer on each tick and as the sleep
     * interval of TimeThread.
     */
    public static final int TIME_ONE_SECOND = 1000;

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.whewView)
    WhewView whewView;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.circleProgress)
    CircleProgress circleProgress;
    @BindView(R.id.containerFind)
    RelativeLayout containerFind;
    @BindView(R.id.containerShow)
    RelativeLayout containerShow;
    @BindView(R.id.civHead2)
    CircleImageView civHead2;
    @BindView(R.id.ivCountry)
    ImageView ivCountry;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Set by scrollIn, sent to the presenter as a decimal string, and passed to RoomActivity.
     */
    public int gender = 0; //传过来的性别

    CallPresenter presenter;

    Handler handler;
    /**
     * init casts the parent fragment to BaseFragment, so this fragment must be nested inside one;
     * closeMatch returns through it.
     */
    BaseFragment parent; //返回要使用

    /**
     * Released and set to null by stopSound; startSound then builds a new one.
     */
    MediaPlayer player;

    //时间
    Date date = new Date(0l);
    /**
     * Elapsed milliseconds shown in tvTime; it is reset to -1000 so that the next tick adds 1000
     * and shows 00:00.
     */
    int time = 0;
    /**
     * Runs from 0 to 100 in ProgressThread; close sets it to 100, which ends that loop at once.
     */
    int progress = 0;
    /**
     * TimeThread keeps running only while this is non-null and not finishing.
     */
    Activity activity;
    //匹配状态
    int state = -1;
    //是否去房间了
    boolean isIn = false;

    //匹配到的人
    GetRoomBean room;

    @BindView(R.id.tvSkip)
    TextView tvSkip;

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_call;
    }

    @Override
    protected void init() {
        activity = getActivity();
        parent = (BaseFragment) getParentFragment();
        // The skip counter advances once every 100 ms, so the setting is in seconds: a value of 3
        // gives 30 ticks, about 3 s.
        hideskiptime = getUserInfo().getValue1o1skip() * 10;
        presenter = new CallPresenter(this, getUserInfo().getUsername());
        // A Handler built without a Looper is tied to the thread that runs init; message 0 is a
        // timer tick, 1 is a progress step and 2 is a skip-counter tick.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    time += TIME_ONE_SECOND;
                    date.setTime(time);
                    // Only minutes and seconds are formatted: after 65 ticks from -1000, time is
                    // 64000 and the text is 01:04.
                    tvTime.setText(String.format("%tM:%tS", date, date));
                } else if (msg.what == 1) {
                    if (progress > 100) {
                        progress = 100;
                    }
                    circleProgress.setProgress(progress);
                } else if (msg.what == 2) {
                    Mlog.e("skipshowtime---------" + skipshowtime);
                    //跳过按钮显示时间到了就隐藏
                    if (skipshowtime == hideskiptime) {
                        tvSkip.setVisibility(View.GONE);
                    }
                }
            }
        };
        String headImage = getUserInfo().getImageUrl();
        // The own avatar is loaded only for a non-empty URL; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(headImage)) {
            Picasso.with(activity).load(headImage).placeholder(R.mipmap.logo_fuzz).into(civHead);
        }

        player = new MediaPlayer();

        ActivityUtil.hasPermissions(activity);
        // Started once per init; it ticks every second but sends updates only while searching.
        new TimeThread().start();
    }

    public void scrollIn(int sex) {
        gender = sex;
        // Returns without a request when permissions are missing; onRequestPermissionsResult
        // starts the request when code 31110 is granted.
        if (!ActivityUtil.hasPermissions(getActivity())) {
            return;
        }
        // Starts a request only when the presenter reports that no match is in progress.
        if (!presenter.isMatch()) {
            presenter.startRequestRoom("" + gender);
        }

    }

    @OnClick(R.id.ivClose)
    public void closeMatch() {
        // Also used by both dialog buttons and by any room result other than 1000.
        parent.onBack();
    }

    /**
     * 当前页回收
     */
    public void close() {
        // Setting STATE_CANCEL keeps a running ProgressThread from entering the room, and progress
        // 100 makes it finish at once.
        presenter.cancelMatch();
        state = STATE_CANCEL;
        progress = 100;
        stopSound();
    }

    @Override
    public void startFind() {
        // STATE_MATCH enables timer ticks and lets showRoomInfo accept a partner.
        state = STATE_MATCH;
        containerFind.setVisibility(View.VISIBLE);
        containerShow.setVisibility(View.GONE);
        whewView.startAnimation();
        time = -TIME_ONE_SECOND;
        startSound();
    }

    @Override
    public void stopFind() {
        whewView.stopAnimation();
        time = -TIME_ONE_SECOND;
        // Sends one tick right away, so the display goes back to 00:00 without waiting for
        // TimeThread.
        handler.sendEmptyMessage(0);
    }

    int hideskiptime;
    int skipshowtime = 0;

    /**
     * Counts up to hideskiptime in 100 ms steps, posting message 2 after each step.
     */
    class hideShipThread extends Thread {
        @Override
        public void run() {
            skipshowtime = 0;
            while (skipshowtime < hideskiptime) {
                sleepLittle(100);
                skipshowtime++;
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void showRoomInfo(GetRoomBean roomInfo) {
        // A result that arrives after a cancel, or after a partner is already shown, is ignored.
        if (state == STATE_MATCH) {
            room = roomInfo;
            state = STATE_MATCHED;
            containerFind.setVisibility(View.GONE);
            containerShow.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.VISIBLE);

            bindContainerShowData();

            // Each accepted match starts a fresh pair of threads.
            new hideShipThread().start();
            new ProgressThread().start();
        }
    }

    private void bindContainerShowData() {
        // The default head is used both while the icon loads and when it fails; with an empty icon
        // URL, civHead2 is left as it was.
        int defaultHead = room.getDefaultHead();
        if (!TextUtils.isEmpty(room.getIcon())) {
            Picasso.with(activity).load(room.getIcon()).
                    placeholder(defaultHead).error(defaultHead).into(civHead2);
        }
        tvName.setText(room.getNickname());
        tvCountry.setText(room.getCountry());
        ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(activity, room.getCountry_code()));
    }

    @OnClick(R.id.tvSkip)
    public void skip() {
        // Requests another room with the stored gender, under the same permission and in-progress
        // checks.
        scrollIn(gender);
    }

    private void toRoom() {
        // Set before the activity starts, so the delayed entry in ProgressThread cannot open a
        // second room.
        isIn = true;
        stopFind();
        stopSound();
        Intent intent = new Intent(activity, RoomActivity.class);
        // GetRoomBean goes into the Intent as an extra, so it must be Serializable or Parcelable;
        // the receiver must read the same mixed-case keys.
        intent.putExtra("MAtCh_gEt_roOm_BEan", room);
        intent.putExtra("maTch_sEX", gender);
        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showTokenDialog(String msg) {
        // STATE_CANCEL stops timer ticks and blocks room entry; the dialog cannot be dismissed, so
        // one of its buttons, both of which close the match, must be chosen.
        state = STATE_CANCEL;
        stopFind();
        stopSound();
        new AlertDialog.Builder(activity).setMessage(msg).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeMatch();
            }
        }).setPositiveButton(R.string.dialog_get_token, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeMatch();
                activity.startActivity(new Intent(activity, BuyTokenActivity.class));
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for any returning result, which allows a later match to enter a room.
        isIn = false;
        Mlog.e("已经返回：" + resultCode);
        if (requestCode == 0) {
            switch (resultCode) {
                case 1000: //再次开始匹配
                    presenter.startRequestRoom("" + gender);
                    break;
                // Any other code, including RESULT_CANCELED (0), leaves the match screen.
                default:
                    closeMatch();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swallows interrupts, so the worker threads end only when their loop conditions fail.
     */
    void sleepLittle(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        stopSound();
        // The match is cancelled before the presenter finishes.
        presenter.cancelMatch();
        presenter.finish();
        super.onDestroy();
    }

    /**
     * 开始播放声音
     */
    private void startSound() {
        if (player == null) {
            player = new MediaPlayer();
        }
        // A player that is already playing is left alone, so calling startFind twice does not
        // restart the music.
        if (!player.isPlaying()) {
            try {
                // Any failure in opening, preparing or starting is printed and skipped, and the
                // search continues without sound.
                AssetFileDescriptor afd = activity.getAssets().openFd("wait_music_1.mp3");
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopSound() {
        // After release the reference is set to null, so a second stop does nothing and startSound
        // builds a new player. A player that never started is released without a stop.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 31110) {
            // Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                presenter.startRequestRoom("" + gender);
            } else {
                showMsg(R.string.request_permission);
                onBack();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    class TimeThread extends Thread {
        @Override
        public void run() {
            while (activity != null && !activity.isFinishing()) {
                sleepLittle(TIME_ONE_SECOND);
                if (state == STATE_MATCH) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 100 steps of 30 ms fill the ring in about 3 s unless close ends it early.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            progress = 0;
            while (progress < 100) {
                sleepLittle(30);
                progress++;
                handler.sendEmptyMessage(1);

            }
            // The room is entered on the main thread, only if the match was not cancelled and is
            // not already open.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_MATCHED && !isIn) {
                        toRoom();
                    }
                }
            });
        }
    }

}
