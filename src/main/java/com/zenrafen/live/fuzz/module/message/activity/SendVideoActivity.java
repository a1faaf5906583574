/*
 * Plays a chosen video full screen before sending it, with a seek bar, elapsed and total time, and
 * a play/pause toggle. It then asks whether the video is paid or free and either sends it into the
 * chat or hands it to VideoToFriendsActivity. Playback goes through the app's caching proxy. A
 * handler loop advances the seek bar while playing, and a separate 500 ms runnable shows the
 * spinner when the position stops moving. Sending posts EventType.SendVideoMsg with a thumbnail,
 * read from a cached file or downloaded and then cached, and finishes with result 1002; the same
 * result is passed back when the friends screen returns it.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.ui.FullVideoView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.MessageImageAsync;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.utils.VideoDowmLoadAsync;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SendVideoActivity extends BaseActivity {


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvSend)
    TextView tvSend;

    @BindView(R.id.video)
    FullVideoView video;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.itemTime)
    SeekBar itemTime;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvPlay)
    TextView tvPlay;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.linear_controll)
    LinearLayout linearControll;


    String videoUrl;
    /**
     * This is true when Utils.checkLocalVideo finds a local path. It decides which error dialog
     * appears and whether a file is deleted on error.
     */
    boolean isLocal;
    String path;
    /**
     * "chat_tovideo" sends straight away and "main_tovideo" opens the friend picker. Any other
     * value makes the Continue button only close the dialog.
     */
    String videoFrom;
    String videoId;
    MessageImageAsync messageImageAsync;
    VideoDowmLoadAsync videoDowmLoadAsync;
    LoadingDialog loadingDialog;
    Dialog videodialog;
    SharedPreferences sharedPreferences;

    View dialogview;
    /**
     * The reward amount is only inserted into the dialog text.
     */
    int videoReward;
    /**
     * Message 1 copies the position to the seek bar and time label, then reposts itself every 10
     * ms. The loop keeps running until message 0 removes the pending 1.
     */
    Handler UIhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                int currentposition = video.getCurrentPosition();
                itemTime.setProgress(currentposition);
                changeTime(tvCurrent, currentposition);
                UIhandler.sendEmptyMessageDelayed(1, 10);
            } else if (msg.what == 0) {
                UIhandler.removeMessages(1);
            }
            return false;
        }
    });

    private void changeTime(TextView tv, int time) {

        // Positions and durations are in milliseconds, as VideoView reports them.
        String videotime = Utils.videoDurationFormat(time);
        tv.setText(videotime);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_send_video;
    }

    @Override
    protected void init() {


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoReward = getUserInfo().getTOKEN_WATCH_VIDEO_Reward();


        videoFrom = getIntent().getStringExtra("video_from");

        loadingDialog = new LoadingDialog(this);
        messageImageAsync = new MessageImageAsync(this);
        videoUrl = getIntent().getStringExtra("Video_Url");

        videoId = Utils.getVideoUuid(videoUrl);

        Mlog.e("videoUrl=" + videoUrl);


        // An empty result means no local copy was found.
        path = Utils.checkLocalVideo(videoUrl);
        if (TextUtils.isEmpty(path)) {
            isLocal = false;
        } else {
            isLocal = true;
        }


        // The player always gets the proxy's URL, whether or not a local path was found.
        HttpProxyCacheServer proxy = getApp().getProxy();
        String proxyUrl = proxy.getProxyUrl(videoUrl);
        video.setVideoPath(proxyUrl);
        progressBar.setVisibility(View.VISIBLE);
        linearControll.setVisibility(View.GONE);
        // The stock controller is attached but hidden; the layout's own bar and buttons drive
        // playback instead.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        video.setMediaController(mediaController);
        video.setZOrderOnTop(true);
        video.setZOrderMediaOverlay(true);

        mediaController.setMediaPlayer(video);
        // start is called before the player is prepared; VideoView holds the request until
        // preparation finishes.
        video.start();
        video.requestFocus();


        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                linearControll.setVisibility(View.VISIBLE);
                Mlog.e("video.getDuration()----" + video.getDuration());
                // The seek bar's maximum is set to the duration in milliseconds, so its progress
                // can be passed straight to seekTo.
                itemTime.setMax(video.getDuration());
                progressBar.setVisibility(View.GONE);
                changeTime(tvDuration, video.getDuration());
                // Starts the stall check with no delay; from then on it reschedules itself.
                UIhandler.postDelayed(runnable, 0);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {

                        // Dragging the bar pauses playback, so play resumes here once the seek
                        // lands.
                        if (!video.isPlaying()) {
                            video.start();
                        }
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        // The buffered percentage becomes a position. For example, a 60000 ms
                        // video at 25 percent gives 60000 * 25 * 0.01 = 15000.
                        int secondDuration = (int) (video.getDuration() * percent * 0.01f);
                        Mlog.e("OnBufferingUpdateListener--------" + percent + "---------secondDuratio=" + secondDuration);
                        itemTime.setSecondaryProgress(secondDuration);
                    }
                });
            }
        });

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the preview loop.
                video.start();
                video.requestFocus();
            }
        });

        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                progressBar.setVisibility(View.GONE);
                // A local file that fails to play is deleted before the dialog appears. Both
                // dialogs cannot be cancelled and close the screen on OK.
                if (isLocal) {
                    File videoFile = new File(path);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    new AlertDialog.Builder(SendVideoActivity.this)
                            .setCancelable(false)
                            .setMessage("The video cannot play, please try again")
                            .setPositiveButton(getResources().getString(R.string.dialog_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                } else {
                    new AlertDialog.Builder(SendVideoActivity.this)
                            .setCancelable(false)
                            .setMessage(getResources().getString(R.string.Network_failed))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });


        itemTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress loop stops while the thumb is dragged, so it cannot overwrite the
                // user's position.
                UIhandler.sendEmptyMessage(0);
                video.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int progress = itemTime.getProgress();
                // Seeking to the released thumb triggers onSeekComplete above, which restarts
                // playback.
                video.seekTo(progress);

            }
        });

        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (video.isPlaying()) {
                    video.pause();
                } else {
                    video.start();
                }
            }
        });

        // Play-state changes drive both the button label and the progress loop: start runs message
        // 1, pause sends 0.
        video.setonStatueListener(new FullVideoView.onStatueListener() {

            @Override
            public void onStart() {
                tvPlay.setText("stop");
                UIhandler.sendEmptyMessage(1);
            }

            @Override
            public void onPause() {
                tvPlay.setText("start");
                UIhandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * This holds the position seen on the previous stall check. If two checks 500 ms apart both
     * read, say, 4200 while isPlaying is true, the spinner is shown.
     */
    int old_duration;
    // shows the progress bar while playback is stalled
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            int duration = video.getCurrentPosition();
            if (old_duration == duration && video.isPlaying()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            old_duration = duration;
            UIhandler.postDelayed(runnable, 500);
        }

    };


    @OnClick(R.id.ivBack)
    public void clickBack() {
        finish();

    }


    @OnClick(R.id.tvSend)
    public void SendVideoMsg() {
        // Tapping Send does nothing without a video URL.
        if (!TextUtils.isEmpty(videoUrl)) {
            showVideoDialog(this);
        }

    }

    private void Send(String type) {

        // The cached thumbnail is named after the video's uuid inside the temp video directory.
        final String videoimgpath = Utils.videoTempDir() + File.separator + Utils.getVideoUuid(videoUrl) + ".jpg";
        Bitmap videobitmap = BitmapFactory.decodeFile(videoimgpath);
        if (videobitmap != null) {
            EventBus.getDefault().post(new EventType.SendVideoMsg(videoUrl, type, videobitmap));

            setResult(1002);
            finish();
            videobitmap.recycle();
        } else {
            loadingDialog.showLoading();
            // The thumbnail URL is the video URL with its last extension replaced; for example,
            // ".../abc.mp4" becomes ".../abc.jpg".
            String videoImg = videoUrl.substring(0, videoUrl.lastIndexOf(".")) + ".jpg";
            messageImageAsync.execute(videoImg);
            messageImageAsync.setonCompletedListener(new MessageImageAsync.OnCompleteListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    loadingDialog.dismiss();
                    EventBus.getDefault().post(new EventType.SendVideoMsg(videoUrl, type, bitmap));


                    try {
                        // The downloaded bitmap is compressed and copied in 1024-byte chunks to
                        // videoimgpath, so the next send of the same video takes the cached
                        // branch.
                        ByteArrayInputStream bais = new ByteArrayInputStream(ImageUtils.compress(bitmap));
                        byte[] bytes = new byte[1024];

                        FileOutputStream fos = new FileOutputStream(new File(videoimgpath));
                        while (true) {
                            int len = bais.read(bytes);
                            if (len == -1) {
                                break;
                            }
                            fos.write(bytes, 0, len);
                        }
                        bais.close();
                        fos.close();
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Result 1002 is set even if writing the cache file failed, because the event
                    // was already posted.
                    setResult(1002);
                    finish();
                }
            });

        }
    }

    /**
     * The position is saved in onPause and restored in onResume. It starts at 0, so the first
     * resume seeks to the beginning.
     */
    int currenttime;

    @Override
    protected void onResume() {
        super.onResume();
        Mlog.e("onResume-------" + currenttime);
        video.seekTo(currenttime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currenttime = video.getCurrentPosition();
        video.pause();
        Mlog.e("onPause-----------" + currenttime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        video.stopPlayback();
        // This clears pending loop messages and the stall runnable so neither touches views after
        // destroy.
        UIhandler.removeCallbacksAndMessages(null);
    }


    private void showVideoDialog(Context context) {

        // The dialog is built on the first tap and shown again on later taps.
        if (dialogview == null) {
            dialogview = LayoutInflater.from(context).inflate(R.layout.msg_dialog_sendvideo, null);

            videodialog = new Dialog(context, R.style.dialog);
            final CheckBox payBox = (CheckBox) dialogview.findViewById(R.id.cBox);
            final CheckBox freeBox = (CheckBox) dialogview.findViewById(R.id.cFreeBox);
            TextView tvRequest = (TextView) dialogview.findViewById(R.id.tvRequest);

            tvRequest.setText(String.format(getResources().getString(R.string.msg_dialog_video), videoReward));
            // The two checkbox listeners keep exactly one box checked: checking one unchecks the
            // other, and unchecking one checks the other.
            payBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {


                        freeBox.setChecked(false);
                    } else {

                        freeBox.setChecked(true);
                    }
                }
            });
            freeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {


                        payBox.setChecked(false);
                    } else {

                        payBox.setChecked(true);
                    }
                }
            });

            Button butContinue = (Button) dialogview.findViewById(R.id.butContinue);

            videodialog.setContentView(dialogview);
            videodialog.setCancelable(true);
            butContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String videotype;
                    // A checked pay box gives the charge type; otherwise the video is free.
                    videotype = payBox.isChecked() ? RongJsonUtil.svideoChargetype : RongJsonUtil.svideoFreetype;
                    if (videoFrom.equals("chat_tovideo")) {

                        Send(videotype);
                    } else if (videoFrom.equals("main_tovideo")) {

                        Intent intent = new Intent(SendVideoActivity.this, VideoToFriendsActivity.class);
                        intent.putExtra("Video_Url", videoUrl);
                        intent.putExtra("video_type", videotype);
                        // Request code 999 is matched in onActivityResult.
                        startActivityForResult(intent, 999);
                    }
                    videodialog.dismiss();
                }
            });

            Window window = videodialog.getWindow();
            // 设置显示位置
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = CommonUtil.dip2px(318);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
        videodialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1002 result from the friend picker closes this screen with 1002 as well. Any
        // other result leaves it open.
        if (requestCode == 999 && resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }
}
