/*
 * Plays a stored video in one fragment that receives all intent extras, and shows the same gift
 * and heart overlay animations as the live room. Screen capture uses the same permission flow as
 * the live screen, but a capture that waits for a fresh grant always runs with block "0". Failures
 * show a no-permission alert. Each Upload event received on the main thread starts an S3 upload of
 * its file with an empty completion callback. The EventBus registration made in init is removed in
 * onDestroy.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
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
import com.zenrafen.live.fuzz.common.dialog.VolumeDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.module.live.fragment.VideoPlayFragment;
import com.zenrafen.live.fuzz.utils.CommonAmazonS3;
import com.zenrafen.live.fuzz.utils.ScreenShot;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayVideoActivity extends BaseActivity {

    public static final int roomContainer =  R.id.roomContainer;

    public static final int chatContainer = R.id.chatFrame;

    VideoPlayFragment fragmentPlay;

    @BindView(R.id.tvDiamondText)
    TextView tvDiamondText;
    @BindView(R.id.tvDiamondAmount)
    TextView tvDiamondAmount;
    @BindView(R.id.ivDiamond)
    ImageView ivDiamond;
    @BindView(R.id.ivRedHeart)
    ImageView ivRedHeart;
    Handler handler;
    StoryBean  bean;
    ScreenShot screenShot;
    ScreenShot.TakeEndCall call;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.initWindow();
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        bean = (StoryBean)getIntent().getSerializableExtra("story");
        handler = new Handler();
        // The fragment gets the whole extras bundle, including the "story" entry read just above.
        fragmentPlay = VideoPlayFragment.newInstance(getIntent().getExtras());
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(roomContainer,fragmentPlay).commit();
    }


    /**
     * Same chain as the live room: the amount animation ends and starts the diamond animation,
     * whose end hides all three views. Example: "3" and "x" show "+ 3" and "x sent".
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
     * Shows the heart for one animation run, then hides it.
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
     * block is used only when a grant is already stored. On the paths that request permission only
     * call is saved, and the later capture uses "0".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void takeScreenShot(String block,ScreenShot.TakeEndCall call) {
        if (screenShot == null) {
            screenShot = new ScreenShot(this);
            if (screenShot != null) {
                this.call = call;
                requestScreenShot();
            }else {
                alertNoPermission();
            }
        } else if (screenShot.mResultData == null) {
            this.call = call;
            requestScreenShot();
        } else {
            if (screenShot != null && screenShot.mResultData != null) {
                screenShot.startCapture(block,call);
            }
        }
    }

    /**
     * Request code 257 ties the result to onActivityResult. If NoClassDefFoundError is thrown, the
     * ScreenShot is dropped so the next call starts over, and the user is alerted.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenShot() {
        if (screenShot != null)
            try {
                startActivityForResult(screenShot.mMediaProjectionManager.createScreenCaptureIntent(), 257);
            }catch (NoClassDefFoundError e){
                screenShot = null;
                alertNoPermission();
            }
    }
    /**
     * The alert text comes from string resources and is shown through the base class's showAlert.
     */
    public void alertNoPermission(){
        String msg = getResources().getString(R.string.msg_no_permission_screen);
        showAlert(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 257 with RESULT_OK and data is handled: the grant is stored and a
        // capture runs with block "0" and the saved call. Every result then goes to super.
        switch (requestCode) {
            case 257:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    screenShot.mResultData = data;
                    screenShot.startCapture("0",call);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Every Upload event starts an upload of its file and type, whatever its isShare flag. The
     * completion callback does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUpload(EventType.Upload upload){
        CommonAmazonS3 s3 = new CommonAmazonS3(this,upload.file,upload.type);
        s3.setonCompletedListener(new CommonAmazonS3.OnCompleteListener() {
            @Override
            public void onComplete(File file, String type) {

            }
        });
        s3.execute();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy() {
        // endUsing releases the capture, but the field is not cleared. Unregistering comes before
        // super.onDestroy.
        if(screenShot != null) {
            screenShot.endUsing();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Volume keys are consumed and open VolumeDialog with "VoLUmE_TyPE" set to 2, which the live
     * room does not pass. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            Intent i = new Intent(this,VolumeDialog.class);
            i.putExtra("VoLUmE_TyPE", 2);
            startActivity(i);
            b = true;
        }else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
