/*
 * Runs one round of matching: it shows the user's avatar with a pulsing animation and asks the
 * presenter for a room. When a room arrives, it shows the partner's card and counts down before
 * entering RoomActivity. The state field moves to STATE_MATCH in startFind, to STATE_MATCHED in
 * showRoomInfo and to STATE_CANCEL on leaving or a token shortage, and the worker threads read it
 * to decide whether to go on. Those threads change the UI only by posting messages to handler,
 * which runs on the main thread. Results from RoomActivity either restart matching or close this
 * screen.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.module.everyone.view.CallEveryoneView;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.presenter.CallEveryonePresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.WhewView;
import com.zenrafen.live.fuzz.utils.ActivityUtil;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallEveryoneActivity extends BaseActivity implements CallEveryoneView, ActivityCompat.OnRequestPermissionsResultCallback {

    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.whewView)
    WhewView whewView;

    @BindView(R.id.civHead)
    CircleImageView civHead;

    @BindView(R.id.circleProgress)
    CircleProgress circleProgress;

    @BindView(R.id.containerShow)
    CardView containerShow;

    @BindView(R.id.civHead2)
    CircleImageView civHead2;
    @BindView(R.id.ivCountry)
    ImageView ivCountry;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSkip)
    TextView tvSkip;

    @BindView(R.id.frameConver)
    FrameLayout frameConver;

    CallEveryonePresenter presenter;
    Handler handler;

    /**
     * Number of 100 ms ticks the skip button stays visible after a match: getValue1o1skip() times
     * 10, so a value of 3 gives 30 ticks, about 3 seconds.
     */
    int hideskiptime;

    public int gender = 0;
    int progress = 0, state = -1;
    public static final int STATE_NULL = -1, STATE_MATCH = 0, STATE_MATCHED = 1, STATE_CANCEL = 3;
    public static final int TIME_ONE_SECOND = 1000;
    /**
     * True while RoomActivity is open, so ProgressThread does not launch a second room.
     */
    boolean isIn = false;
    int skipshowtime = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_call_everyone;
    }

    @Override
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.initWindow();
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        gender = getIntent().getIntExtra("maTch_sEX", 0);
        hideskiptime = getUserInfo().getValue1o1skip() * 10;
        whewView.startAnimation();
        presenter = new CallEveryonePresenter(this, getUserInfo().getUsername(), "" +gender);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Message 1 redraws the ring, clamped to 100. Message 2 hides the skip button once
                // the tick count reaches its limit. Message 0 swaps the partner card for the cover
                // frame.
                if (msg.what == 1) {
                    if (progress > 100)
                        progress = 100;
                    circleProgress.setProgress(progress);
                } else if (msg.what == 2) {
                    if (skipshowtime == hideskiptime)
                        tvSkip.setVisibility(View.GONE);
                } else if (msg.what == 0) {
                    containerShow.setVisibility(View.GONE);
                    frameConver.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        int defaultHead=getUserInfo().getDefaultHead();
        String headImage = getUserInfo().getImageUrl();
        // An empty image URL falls back to the default head resource; otherwise the default serves
        // as placeholder while the URL loads.
        if (!TextUtils.isEmpty(headImage))
            Picasso.with(this).load(headImage).placeholder(defaultHead).into(civHead);
        else
            Picasso.with(this).load(defaultHead).into(civHead);


        // Matching starts here only if permissions are already held; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityUtil.hasPermissions(this)) {
            presenter.startRequestRoom();
        }
    }

    @OnClick(R.id.ivClose)
    @Override
    public void onBackPressed() {
        presenter.cancelMatch();
        // Setting progress to 100 ends a running ProgressThread loop, and STATE_CANCEL keeps it
        // from calling toRoom afterwards; the ivClose button also routes here.
        state = STATE_CANCEL;
        progress = 100;
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    GetRoomBean room;

    public void toRoom() {
        Mlog.e("one----" + room.toString());
        // isIn is set before launch so the check in ProgressThread won't enter a room again while
        // this one is open.
        isIn = true;
        stopFind();
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", room);
        intent.putExtra("maTch_sEX", gender);
        // Request code 0 is what onActivityResult checks for.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    private void reFind() {
        // Skip asks for a new room only when the presenter is not already matching, so repeated
        // taps don't start parallel requests.
        if (!presenter.isMatch()) {
            presenter.startRequestRoom();
        }
    }

    @Override
    public void startFind() {
        state = STATE_MATCH;
        tip.setText(R.string.tip_finding_match);
        containerShow.setVisibility(View.GONE);
        frameConver.setVisibility(View.GONE);
        whewView.startAnimation();
    }

    @Override
    public void stopFind() {
        whewView.stopAnimation();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void showRoomInfo(GetRoomBean roomInfo) {
        // Rooms are accepted only while searching; a result arriving after a match or after
        // cancelling is ignored.
        if (state == STATE_MATCH) {
            Mlog.e("GetRoomInfo----" + roomInfo.toString());
            this.room = roomInfo;
            state = STATE_MATCHED;
            containerShow.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
            tip.setText(R.string.tip_found_match);
            bindContainerShowData();
            // Both timers start for each accepted room: after 100 steps of 30 ms, about 3 seconds,
            // the progress thread enters the room unless state changed meanwhile.
            new hideShipThread().start();
            new ProgressThread().start();
        }
    }

    private void bindContainerShowData() {
        int defaultHead=room.getDefaultHead();
        // The default head shows while loading and if the icon fails.
        if (!TextUtils.isEmpty(room.getIcon()))
            Picasso.with(this).load(room.getIcon()).placeholder(defaultHead).error(defaultHead).into(civHead2);
        else
            Picasso.with(this).load(defaultHead).into(civHead2);
        tvName.setText(room.getNickname());
        tvCountry.setText(room.getCountry());
        ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(this, room.getCountry_code()));
    }


    @OnClick(R.id.tvSkip)
    public void skip() {
        reFind();
    }

    @Override
    public void showTokenDialog(String msg) {
        // STATE_CANCEL stops a pending progress countdown from entering a room behind the dialog.
        state = STATE_CANCEL;

        stopFind();
        // The dialog can't be dismissed by back or an outside tap, so the user must pick a button,
        // and both leave this screen.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .setPositiveButton(R.string.dialog_get_token, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                        startActivity(new Intent(CallEveryoneActivity.this, BuyTokenActivity.class));
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Mlog.e("已经返回："+resultCode);
        if (requestCode== 0){
            switch (resultCode){
                // Result 1000 from the room clears isIn and searches again; any other result,
                // including a cancelled room, leaves this screen.
                case 1000:
                    isIn = false;
                    presenter.startRequestRoom();
                    break;
                default:
                    onBackPressed();
                    break;
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the match and unregisters from EventBus, pairing with the registration in init.
        presenter.cancelMatch();
        presenter.finish();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 31110) {
            // Only the first grant result is checked; an empty or denied result shows a message
            // and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.startRequestRoom();
            } else {
                showMsg(R.string.request_permission);
                onBackPressed();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    //时间线程
    class TimeThread extends Thread {
        @Override
        public void run() {
            // Each second while the activity is alive and still searching, posts message 0, which
            // hides the partner card and shows the cover frame.
            while (this != null && !isFinishing()) {
                sleepLittle(TIME_ONE_SECOND);
                if (state == STATE_MATCH) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    //隐藏跳过按钮
    class hideShipThread extends Thread {
        @Override
        public void run() {
            // Counts 100 ms ticks from zero up to hideskiptime, posting message 2 each tick. With
            // a limit of 0 the loop never runs, so the button is never hidden.
            skipshowtime = 0;
            while (skipshowtime < hideskiptime) {
                sleepLittle(100);
                skipshowtime++;
                handler.sendEmptyMessage(2);
            }
        }
    }


    class ProgressThread extends Thread {
        @Override
        public void run() {
            // progress is shared with onBackPressed, which can push it to 100 to end this loop
            // early.
            progress = 0;
            while (progress < 100) {
                sleepLittle(30);
                progress++;
                handler.sendEmptyMessage(1);
            }
            // Enters the room only if the match still stands and no room is already open.
            if (state == STATE_MATCHED && !isIn) {
                toRoom();
            }
        }
    }

    /**
     * An interrupt only logs and cuts this sleep short; the calling loops go on.
     */
    void sleepLittle(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseRoom closeRoom) {
        Mlog.e("CallEveryoneActivity------------------closeRoom");
        onBackPressed();
    }


}
