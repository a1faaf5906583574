/*
 * Hosts a matched room. It always holds a one-on-one fragment, adds a chat room fragment once a
 * room number is known, and plays overlay animations for received diamonds and hearts. The room
 * data arrives as a serialized intent extra; if it has no room number, a waiting animation runs
 * until an InitChatRoom event on the EventBus supplies one. canClose gates closing, and a delayed
 * task turns it back on. Screen capture needs a MediaProjection grant that arrives through
 * onActivityResult, and uploaded captures go back to the one-on-one fragment. Volume keys open a
 * volume dialog instead of changing the volume.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.VolumeDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.module.everyone.fragment.ChatRoomFragment;
import com.zenrafen.live.fuzz.module.everyone.fragment.OneOnOneFragment;
import com.zenrafen.live.fuzz.ui.SlideBackLayout;
import com.zenrafen.live.fuzz.utils.CommonAmazonS3;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ScreenShot;
import com.zenrafen.live.fuzz.utils.UrlUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomActivity extends BaseActivity {

    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.rlWait)
    RelativeLayout rlWait;
    @BindView(R.id.ivAnimation)
    ImageView ivAnimation;
    @BindView(R.id.tvDiamondText)
    TextView tvDiamondText;
    @BindView(R.id.tvDiamondAmount)
    TextView tvDiamondAmount;
    @BindView(R.id.ivDiamond)
    ImageView ivDiamond;
    @BindView(R.id.ivRedHeart)
    ImageView ivRedHeart;
    public final static int chatContainer = R.id.chatFrame;
    public final static int roomContainer = R.id.roomContainer;
    /**
     * When false, the back key and the close icon do nothing. It is cleared for room type 3 and
     * set back to true by showNextTask.
     */
    public boolean canClose = true;

    GetRoomBean roomInfo;
    /**
     * Copied from the room data. When true, the next button stays hidden after the delay.
     */
    boolean isFromCall = false;
    ChatRoomFragment fragmentChatRoom;
    OneOnOneFragment fragmentOne;
    AnimationDrawable wifi;
    Handler handler;
    SlideBackLayout slideBackLayout;

    //截图
    ScreenShot screenShot;
    /**
     * block and call hold the capture arguments while the permission request is pending, so
     * onActivityResult can start the capture with them.
     */
    ScreenShot.TakeEndCall call;
    String block;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_room;
    }

    @Override
    protected void initWindow() {
        // Keeps the screen on and hides the status bar while in the room, then lets the base class
        // apply its own window setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.initWindow();
    }

    @Override
    protected void init() {
        // Registered first so InitChatRoom and Upload events are received. onDestroy pairs this
        // with an unregister.
        EventBus.getDefault().register(this);
        roomInfo = (GetRoomBean) getIntent().getSerializableExtra("MAtCh_gEt_roOm_BEan");
        isFromCall = roomInfo.isFromCall();

        handler = new Handler();

        Mlog.e("RoomActivity---------" + roomInfo.getRoom_no());
        // Without a room number the chat fragment cannot be created yet, so the wait overlay and
        // its frame animation are shown instead; initChatRoom adds the fragment later.
        if (TextUtils.isEmpty(roomInfo.getRoom_no())) {
            rlWait.setVisibility(View.VISIBLE);
            ivAnimation.setImageResource(R.drawable.wifi_list); //设置要显示的图片
            wifi = (AnimationDrawable) ivAnimation.getDrawable();
            wifi.start();
        } else {
            fragmentChatRoom = ChatRoomFragment.newInstance(roomInfo.getRoom_no(), roomInfo.getName(), roomInfo.getNickname());
        }
        fragmentOne = OneOnOneFragment.newInstance(roomInfo, getIntent().getIntExtra("maTch_sEX", 0));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragmentChatRoom!=null){
            transaction.add(chatContainer, fragmentChatRoom);
        }
        // Both adds share one transaction, so the chat fragment, when there is one, and the
        // one-on-one fragment are committed together.
        transaction.add(roomContainer, fragmentOne).commit();

        // Room type 3 blocks closing, and showNextTask then waits 10000 ms instead of 5000 ms
        // before allowing it again.
        if (roomInfo.getRoom_type() == 3) {
            canClose = false;
        }
        slideBackLayout = new SlideBackLayout(this);
        slideBackLayout.bind();
        slideBackLayout.setSlideBackListener(new SlideBackLayout.OnSlideBackListener() {
            @Override
            public void onSlideBack() {
                // Sliding back moves to the next match, the same as tapping the next icon.
                fragmentOne.next();
            }
        });

        // Must run after the room type check, because the delay depends on canClose.
        showNextTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initChatRoom(EventType.InitChatRoom i) {
        // Only an event that arrives while no chat fragment exists builds one; later events are
        // ignored, so the room number is set once.
        if (fragmentChatRoom == null) {
            roomInfo.setRoom_no(i.getRoomNo());
            fragmentChatRoom = ChatRoomFragment.newInstance(roomInfo.getRoom_no(), roomInfo.getName(), roomInfo.getNickname());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(chatContainer, fragmentChatRoom).commit();
        }
    }

    //明豆动画
    public void showDiamondAnimation(final String amount, final String username) {
        // The amount animation runs first. When it ends it starts the diamond animation, and when
        // that ends all three views are hidden. The overlay therefore stays visible through both
        // animations in turn. For example, amount "5" shows "+ 5" above "<username> sent".
        ivDiamond.setVisibility(View.VISIBLE);
        tvDiamondText.setVisibility(View.VISIBLE);
        tvDiamondAmount.setVisibility(View.VISIBLE);
        tvDiamondAmount.setText("+ " + amount);
        tvDiamondText.setText(username + " sent");

        Animation amountanim = AnimationUtils.loadAnimation(RoomActivity.this, R.anim.show_diamondamount);
        // Declared final so the amount animation's listener can start it when it ends.
        final Animation diamondanim = AnimationUtils.loadAnimation(RoomActivity.this, R.anim.show_bigdiamond);

        diamondanim.setAnimationListener(new Animation.AnimationListener() {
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
        amountanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivDiamond.startAnimation(diamondanim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvDiamondAmount.startAnimation(amountanim);
    }

    //红心动画
    public void showHeartAnimation() {
        // The heart is visible only while its animation runs; the end callback hides it again.
        ivRedHeart.setVisibility(View.VISIBLE);
        Animation startanim = AnimationUtils.loadAnimation(RoomActivity.this, R.anim.show_redheart);
        startanim.setAnimationListener(new Animation.AnimationListener() {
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
        ivRedHeart.startAnimation(startanim);
    }

    @OnClick(R.id.ivClose1)
    public void onBackPressed() {
        // Overrides back without calling the base version, so the activity never finishes here
        // directly. It sets result code 1002 and leaves the exit to the one-on-one fragment. Both
        // the back key and the close icon come here.
        if (canClose) {
            setResult(1002);
            fragmentOne.onBack();
        }
    }

    //截图权限判断
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void takeScreenShot(String block, ScreenShot.TakeEndCall call){
        // The first call creates the helper, stores the arguments and asks for capture permission.
        // Later calls capture at once if a grant is stored, or ask again if none is.
        if (screenShot == null){
            screenShot = new ScreenShot(this);
            if (screenShot != null) {
                this.block = block;
                this.call = call;
                requestScreenShot();
            } else {
                alertNoPermission();
            }
        } else {
            if (screenShot.mResultData == null) {
                this.block = block;
                this.call = call;
                requestScreenShot();
            } else{
                if (screenShot != null && screenShot.mResultData != null) {
                    screenShot.startCapture(block,call);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenShot() {
        if (screenShot != null) {
            try {
                // Request code 257 ties this request to the matching branch in onActivityResult.
                startActivityForResult(screenShot.mMediaProjectionManager.createScreenCaptureIntent(), 257);
            } catch (NoClassDefFoundError e) {
                screenShot = null;
                alertNoPermission();
            }
        }
    }

    public void alertNoPermission() {
        String msg = getResources().getString(R.string.msg_no_permission_screen);
        showAlert(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            // A denied or empty result leaves mResultData null, so the next takeScreenShot asks
            // again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                screenShot.mResultData = data;
                screenShot.startCapture(block,call);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUpload(EventType.Upload upload) {
        // Each Upload event starts its own upload. On completion, the URL is built from
        // UrlUtil.AWSS3 plus the file's name and passed with the type to the one-on-one fragment.
        // A null file forwards nothing.
        CommonAmazonS3 amazonS3 = new CommonAmazonS3(this, upload.file, upload.type);
        amazonS3.setonCompletedListener(new CommonAmazonS3.OnCompleteListener() {
            @Override
            public void onComplete(File file, String type) {
                if (file == null)
                    return;
                String imgUrl = UrlUtil.AWSS3 + file.getName();
                fragmentOne.uploadScreenshot(imgUrl, type);
            }
        });
        amazonS3.execute();
    }

    @OnClick(R.id.ivNext)
    public void onNext() {
        fragmentOne.next();
    }

    /**
     * Checks isFinishing because the delayed post can fire after the user has left. Otherwise it
     * turns closing back on and shows the next icon, unless the room came from a call.
     */
    Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                canClose = true;
                if (isFromCall) {
                    ivNext.setVisibility(View.GONE);
                } else {
                    ivNext.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public void showNextTask() {
        // For example, room type 3 sets canClose to false, so closing and the next icon return
        // after 10000 ms; other rooms wait 5000 ms.
        int delay = 5000;
        if (!canClose) {
            delay = 10000;
        }
        handler.postDelayed(showNextTask, delay);
    }

    public void hideWait() {
        rlWait.setVisibility(View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDestroy() {
        // Releases the capture helper only if one was created. The EventBus unregister pairs with
        // the register in init.
        if (screenShot != null) {
            screenShot.endUsing();
        }
        Mlog.e("Roomactivity----ondestory");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Volume keys are consumed by returning true, and they open the volume dialog; recording
        // flag 2 adds a type extra of 2. Other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Intent intent = new Intent(this, VolumeDialog.class);
            if (roomInfo.getRecording_flag() == 2) {
                intent.putExtra("VoLUmE_TyPE", 2);
            }
            startActivity(intent);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
