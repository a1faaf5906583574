/*
 * Runs the live room screen and picks its first fragments from the "LiVE_TypE" extra. A watch or
 * passive launch goes straight to a room fragment plus a chat fragment; any other type shows a
 * prepare fragment until toLiveRoom swaps it out. The activity is registered on the default
 * EventBus from init until onDestroy and receives chat-room and upload events on the main thread.
 * Screenshots and screen recording each ask for MediaProjection permission, and the grant comes
 * back through onActivityResult under request codes 257 and 258. onActivityResult also forwards
 * every result to the prepare and chat fragments.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.dialog.VolumeDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.RequestRec;
import com.zenrafen.live.fuzz.module.live.fragment.LiveChatFragment;
import com.zenrafen.live.fuzz.module.live.fragment.LivePrepareFragment;
import com.zenrafen.live.fuzz.module.live.fragment.LiveRoomFragment;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ScreenRecorder;
import com.zenrafen.live.fuzz.utils.ScreenShot;
import com.zenrafen.live.fuzz.view.CommonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomActivity extends BaseActivity {
    /**
     * Values of the "LiVE_TypE" extra. init branches only on type_watch and type_live_passive;
     * every other value, including type_live, opens the prepare fragment.
     */
    public static final int type_live = 1001;
    public static final int type_live_with_friend = 1002;
    public static final int type_live_passive = 1003;
    public static final int type_live_private = 1004;
    public static final int type_watch = 1005;

    /**
     * Container ids used by every fragment transaction here; onBackPressed also looks up whatever
     * fragment is in roomContainer.
     */
    public static final int roomContainer = R.id.roomContainer;
    public static final int chatContainer = R.id.chatFrame;
    LiveRoomFragment fragmentLive;
    LiveChatFragment fragmentChat;
    LivePrepareFragment fragmentLivePrepare;

    /**
     * The intent extras from init. They are kept and changed later: initChatRoom adds the room
     * number to them, so a fragment built from params afterwards sees it.
     */
    Bundle params;
    ScreenShot screenShot;
    /**
     * block and call hold the capture arguments while the permission screen is open; the 257
     * branch of onActivityResult passes them to startCapture.
     */
    String block;
    ScreenShot.TakeEndCall call;
    /**
     * Non-null only while a recording runs; taskScreenRecorder uses this to decide between
     * stopping and starting.
     */
    ScreenRecorder recorder;
    /**
     * Assigned in init only on Lollipop and later; requestScreenRecorder and the 258 result both
     * need it.
     */
    MediaProjectionManager mMediaProjectionManager;

    /**
     * Overwritten in init from the extras; if the key is absent, getInt yields 0, which also falls
     * to the prepare branch.
     */
    int liveType = type_live;

    AudioManager am;
    @BindView(R.id.tvDiamondText)
    TextView tvDiamondText;
    @BindView(R.id.tvDiamondAmount)
    TextView tvDiamondAmount;
    @BindView(R.id.ivDiamond)
    ImageView ivDiamond;
    @BindView(R.id.ivRedHeart)
    ImageView ivRedHeart;
    @BindView(R.id.ivCakeTv)
    ImageView ivCakeTv;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_live;
    }

    @Override
    protected void initWindow() {
        // Fullscreen and keep-screen-on flags are added before the base initWindow runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.initWindow();
    }

    /**
     * Path of the last recording ended through stopRecorder, returned by getVideoPath; it stays
     * null until then.
     */
    String videoPath;

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Volume keys would adjust the music stream, but onKeyDown catches both volume keys and
        // opens VolumeDialog instead.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        params = getIntent().getExtras();
        liveType = params.getInt("LiVE_TypE");
        FragmentTransaction t;
        // Watch mode always adds the room fragment, and adds the chat fragment only if the extras
        // already hold a non-empty "LiVE_rOom_nO". Otherwise initChatRoom adds it once the room
        // number arrives.
        if (liveType == type_watch){
            t = getSupportFragmentManager().beginTransaction();
            fragmentLive = LiveRoomFragment.newInstance(params);
            t.add(roomContainer,fragmentLive);
            if (!TextUtils.isEmpty(params.getString("LiVE_rOom_nO"))){
                fragmentChat = LiveChatFragment.newInstance(params);
                t.add(chatContainer,fragmentChat);
            }
            t.commit();
        }else if (liveType == type_live_passive){
            t = getSupportFragmentManager().beginTransaction();
            params.putInt("LiVE_TypE", type_live_with_friend);
            fragmentLive = LiveRoomFragment.newInstance(params);
            fragmentChat = LiveChatFragment.newInstance(params);
            t.add(roomContainer, fragmentLive).add(chatContainer, fragmentChat).commit();
        }else {
             // Any other type shows the prepare screen first; toLiveRoom removes this fragment
             // later.
             fragmentLivePrepare = LivePrepareFragment.newInstance();
            t = getSupportFragmentManager().beginTransaction();
            t.add(roomContainer,fragmentLivePrepare).commit();
        }
    }

    /**
     * Adds the chat fragment once a room number is known. The number is written into params before
     * newInstance reads them. If a chat fragment already exists, the event is ignored, so repeated
     * events never add a second one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initChatRoom(EventType.InitChatRoom event) {
        if (fragmentChat == null){
            params.putString("LiVE_rOom_nO",event.getRoomNo());
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            fragmentChat = LiveChatFragment.newInstance(params);
            t.add(chatContainer, fragmentChat).commit();
        }
    }

    /**
     * Three cases. On the first call a ScreenShot is created and permission is requested. If one
     * exists but holds no granted result, permission is requested again. Once mResultData is
     * stored, the capture runs at once with no prompt.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void takeScreenShot(String block,ScreenShot.TakeEndCall call) {
        if (screenShot == null) {
            screenShot = new ScreenShot(this);
            if (screenShot != null) {
                // Kept because the capture happens only later, when the permission result reaches
                // onActivityResult.
                this.block = block;
                this.call = call;
                requestScreenShot();
            }
        } else if (screenShot.mResultData == null) {
            this.block = block;
            this.call = call;
            requestScreenShot();
        } else {
            if (screenShot != null && screenShot.mResultData != null) {
                screenShot.startCapture(block,call);
            }
        }
    }

    /**
     * Request code 257 ties the result to the screenshot branch of onActivityResult. If building
     * the intent throws NoClassDefFoundError, screenShot is dropped so the next takeScreenShot
     * starts over.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenShot() {
        if (screenShot != null)
            try {
                startActivityForResult(screenShot.mMediaProjectionManager.createScreenCaptureIntent(), 257);
            }catch (NoClassDefFoundError e){
                screenShot = null;
            }
    }

    /**
     * Works as a toggle. A running recorder is stopped and cleared without keeping its file path,
     * unlike stopRecorder. With no recorder, permission is requested and recording starts in the
     * 258 result.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void taskScreenRecorder(){
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }else {
            requestScreenRecorder();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenRecorder(){
        try {
            // Request code 258 routes the grant to the recording branch of onActivityResult.
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 258);
        }catch (NoClassDefFoundError e){
            recorder = null;
        }
    }

    /**
     * The file path is read before stopRecord. Clearing recorder lets the next taskScreenRecorder
     * begin a new request.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopRecorder(){
        if (recorder != null) {

            Mlog.e("得到录屏文件路劲---" + recorder.getFilePath());
            videoPath = recorder.getFilePath();
            recorder.stopRecord();
            recorder = null;
        }
    }

    public String getVideoPath(){
        return videoPath;
    }

    public void CakeTvShow(){
        ivCakeTv.setVisibility(View.VISIBLE);
    }
    public void CakeTvHide(){
        ivCakeTv.setVisibility(View.GONE);
    }

    /**
     * Moves from the prepare screen to the live room. It builds a fresh bundle holding only the
     * room number and type, so other launch extras are not passed on. The prepare fragment is
     * removed and the room and chat fragments are added in one transaction.
     */
    public void toLiveRoom(String roomNo, int type){
        liveType = type;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO",roomNo);
        bundle.putInt("LiVE_TypE",liveType);
        fragmentLive = LiveRoomFragment.newInstance(bundle);
        fragmentChat = LiveChatFragment.newInstance(bundle);
        t.remove(fragmentLivePrepare).add(roomContainer,fragmentLive).add(chatContainer,fragmentChat).commit();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a granted screenshot result, the result intent is stored in ScreenShot so later
        // takeScreenShot calls capture directly. It then captures with the saved block and call. A
        // denied result or null data does nothing.
        switch (requestCode) {
            case 257:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    screenShot.mResultData = data;
                    screenShot.startCapture(block,call);
                }
                break;
            // On a granted recording result, a recorder is built on a MediaProjection made from
            // the grant, started, and a RequestRec event is posted.
            case 258:
                if (resultCode == Activity.RESULT_OK && data != null){
                    recorder = new ScreenRecorder(this);
                    recorder.setUpMediaProjection(mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data));
                    recorder.startRecord();
                    EventBus.getDefault().post(new RequestRec());
                    Mlog.e("开始录制");
                }
                break;
        }
        // After its own handling, every result, including 257 and 258, is also passed to the
        // prepare and chat fragments when they exist.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentLivePrepare != null)
        fragmentLivePrepare.onActivityResult(requestCode,resultCode,data);
        if (fragmentChat != null)
        fragmentChat.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Only uploads flagged isShare are handled: the chat fragment shows a share dialog for the
     * file. Other uploads are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUpload(EventType.Upload upload){
        if (upload.isShare) {
            Mlog.e(upload.file.getAbsolutePath());
            fragmentChat.showScreenShareDialog(upload.file);
        }
    }

    /**
     * Exposes the room fragment as a CommonView. It is null until a room fragment exists, for
     * example on the prepare screen before toLiveRoom.
     */
    public CommonView getCommonView(){
        return fragmentLive;
    }

    public LiveRoomFragment getFragmentLive(){
        return fragmentLive;
    }

    /**
     * Back is offered first to the fragment in roomContainer, which must be a BaseFragment. If its
     * onBack returns true, the press is consumed. Otherwise, or with no fragment there, the
     * default handling runs.
     */
    @Override
    public void onBackPressed() {
        BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(roomContainer);
        if (f != null) {
            if (!f.onBack()) {
                super.onBackPressed();
            }
        }else super.onBackPressed();
    }

    public String getBigSurfaceUser(){
        return fragmentLive.getBigSurfaceUser();
    }


    /**
     * The amount text animates first; when it ends, the big diamond animation starts, and when
     * that ends all three views are hidden. Example: number "50" and user "x" show "+ 50" and "x
     * sent".
     */
    public void showDiamondAnimation(String number,String user) {
        ivDiamond.setVisibility(View.VISIBLE);
        tvDiamondText.setVisibility(View.VISIBLE);
        tvDiamondAmount.setVisibility(View.VISIBLE);
        tvDiamondAmount.setText("+ " + number);
        tvDiamondText.setText(user + " sent");
        final Animation amountAnimation = AnimationUtils.loadAnimation(this, R.anim.show_diamondamount);
        final Animation bigDiamondAnimation = AnimationUtils.loadAnimation(this, R.anim.show_bigdiamond);
        bigDiamondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivDiamond.setVisibility(View.GONE);
                tvDiamondText.setVisibility(View.GONE);
                tvDiamondAmount.setVisibility(View.GONE);
                tvDiamondAmount.clearAnimation();
                tvDiamondAmount.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        amountAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivDiamond.startAnimation(bigDiamondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvDiamondAmount.startAnimation(amountAnimation);


    }
    /**
     * The heart is shown for one run of the animation and hidden when it ends.
     */
    public void showHeartAnimation(){
        ivRedHeart.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_redheart);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivRedHeart.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivRedHeart.startAnimation(animation);
    }

    /**
     * Volume up and down are consumed and open VolumeDialog with no extras; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            Intent i = new Intent(this,VolumeDialog.class);
            startActivity(i);
            b = true;
        }else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Capture and recording are released before super.onDestroy. A recorder stopped here keeps no
     * file path.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onDestroy() {
        if (screenShot != null) {
            screenShot.endUsing();
            screenShot = null;
        }
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
