/*
 * Plays a received chat video full screen, streaming it through the app's HTTP proxy cache while a
 * seek bar follows playback. A viewer who is not the sender can like or dislike the video, tip
 * tokens and share it. init reads the intent extras and user info and wires the player listeners.
 * Once the player is prepared, a handler loop moves the seek bar every 10 ms and a 500 ms runnable
 * shows the spinner when the position stalls. Tips are checked against a local token count, then
 * sent to the server, whose reply replaces the saved balance. The like choice goes out over the
 * socket only when the activity is destroyed.
 */
package com.zenrafen.live.fuzz.module.message.activity;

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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.common.socketio.SocketJsonUtil;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.message.bean.SendVideoGift;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.ui.FullVideoView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.utils.VideoDowmLoadAsync;

import io.socket.client.Ack;

import java.io.File;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowVideoActivity extends BaseActivity {

  @BindView(R.id.video)
    FullVideoView video;
  @BindView(R.id.progress_bar)
    ProgressBar progressBar;
  @BindView(R.id.ivNoLike)
    ImageView ivNoLike;
  @BindView(R.id.ivLike)
    ImageView ivLike;
  @BindView(R.id.linear_like)
    LinearLayout linearLike;
  @BindView(R.id.linear_bottom)
    LinearLayout linear_bottom;
  @BindView(R.id.ivShare)
    ImageView ivShare;
  @BindView(R.id.txtShare)
    AutofitTextView txtShare;
  @BindView(R.id.linear_tip)
    LinearLayout linear_tip;
  @BindView(R.id.itemTime)
    SeekBar itemTime;
  @BindView(R.id.tvTip10)
    TextView tvTip10;
  @BindView(R.id.tvTip30)
    TextView tvTip30;
  @BindView(R.id.ivClose)
    ImageView ivClose;
  @BindView(R.id.tvTip100)
    TextView tvTip100;
  @BindView(R.id.ivDiamond)
    ImageView ivDiamond;

  SharedPreferences sharedPreferences;
  /**
   * sendLike sends nothing while this stays -1.
   */
  int like = -1;//点赞 1是like 0是nolike
    /**
     * Chooses the error handler's branch: whether to delete the local file and which message to
     * show.
     */
    boolean isLocal;
  int old_duration;//用于记录上一秒的播放时间
  String path;
  String selfName;
  /**
   * Seeded once in init and reduced by each tip tap; it is not refreshed from the server's reply.
   */
  int nowToken;//记录现在用户拥有的token个数
  String videoUrl;
  private String videoId;
  private Bitmap bitmap;
    VideoDowmLoadAsync videoDowmLoadAsync;
  String chatusername;

  int currenttime;//记录退出时播放的时间

  ChatApiService chatApiService;
    // 视频来源
    private String videoShareHost;
    /**
     * When true, the like and tip bars stay hidden after preparation.
     */
    boolean isSender;

  @Override
  protected int getLayoutID() {
    return R.layout.activity_show_video;
  }

  @Override
  protected void init() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    nowToken = getUserInfo().getTokens();
    videoUrl = getIntent().getStringExtra("Video_Url");
    // The id derived from the URL is what the gift request, the share and the like event all use.
    videoId = Utils.getVideoUuid(videoUrl);
    Mlog.e("videoUrl=" + videoUrl + "-------videoId=" + videoId);
    isSender = getIntent().getBooleanExtra("isSender", false);
    chatusername = getIntent().getStringExtra("chatusername");
    selfName = getUserInfo().getUsername();
    chatApiService = ServiceGenerator.createService(ChatApiService.class);
      videoShareHost = getIntent().getStringExtra("videoshare_host");
      Mlog.e("视频来源：" + videoShareHost);
      // Falls back to the chat partner as the tip recipient when the extra is missing or empty.
      if (TextUtils.isEmpty(videoShareHost)) {
          videoShareHost = chatusername;
      }
    // The caller must supply the video_bitmap extra, because a missing array would throw at
    // bytes.length.
    byte[] bytes = getIntent().getByteArrayExtra("video_bitmap");
    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    path = Utils.checkLocalVideo(videoUrl);

    initView();

    if (TextUtils.isEmpty(path)) {
      isLocal = false;// 如果读取不到sd卡视频的路径，文件一定没有存到本地来。
    } else {
      isLocal = true;
    }

    // The player always gets the proxy URL; the local path is used only by the error handler
    // below.
    HttpProxyCacheServer proxy = getApp().getProxy();
    String proxyUrl = proxy.getProxyUrl(videoUrl);
    video.setVideoPath(proxyUrl);
    // Controls stay hidden until onPrepared decides which ones to show.
    linear_bottom.setVisibility(View.GONE);
    itemTime.setVisibility(View.GONE);
    linearLike.setVisibility(View.GONE);
    txtShare.setVisibility(View.GONE);

    video.requestFocus();
    video.start();
    progressBar.setVisibility(View.VISIBLE);
    video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        if (!isSender) {
          linear_bottom.setVisibility(View.VISIBLE);
          linearLike.setVisibility(View.VISIBLE);
        }
        itemTime.setVisibility(View.VISIBLE);
        // The seek bar's max is the duration in milliseconds, so playback positions map straight
        // onto progress.
        itemTime.setMax(video.getDuration());
        progressBar.setVisibility(View.GONE);
        // Starts the stall watcher, which then reschedules itself every 500 ms until onDestroy.
        UIhandler.postDelayed(runnable, 0);
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
          @Override
          public void onSeekComplete(MediaPlayer mediaPlayer) {
            // Dragging the seek bar paused playback, so playback resumes once the seek lands.
            if (!video.isPlaying()) {
              video.start();
            }
          }
        });
        // 获取网络videos
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
          @Override
          public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // percent:取值从0~100，为缓存的百分比
            int secondDuration = (int) (video.getDuration() * percent * 0.01f);
            Mlog.e("OnBufferingUpdateListener--------" + percent + "---------secondDuratio=" + secondDuration);
            itemTime.setSecondaryProgress(secondDuration);//设置进度

          }
        });
      }
    });
    // 当视频播放结束后触发
    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the video loop.
        video.start();
        video.requestFocus();
      }
    });
    //当视频格式不支持或者网络连接失败时触发
    video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        progressBar.setVisibility(View.GONE);
        // With a local copy, the file is deleted before the close dialog appears, so the bad copy
        // is not kept.
        if (isLocal) {//如果是解码失败。证明本地数据错误。需要重新存到本地
          File videoFile = new File(path);
          if (videoFile.exists()) {
            videoFile.delete();
          }
          new AlertDialog.Builder(ShowVideoActivity.this).setCancelable(false).setMessage("The video cannot play, please try again").setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              finish();
            }
          }).show();

        } else {
          new AlertDialog.Builder(ShowVideoActivity.this).setCancelable(false).setMessage(getResources().getString(R.string.Network_failed)).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              finish();
            }
          }).show();
        }
        // Returning true marks the error as handled, so the completion listener does not fire and
        // restart playback.
        return true;
      }
    });

    itemTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop so it does not move the thumb while the user drags it.
        UIhandler.removeMessages(1);
        video.pause();

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = itemTime.getProgress();
        // seekTo leads to onSeekComplete, which restarts playback; that triggers onStart, which
        // restarts the progress loop.
        video.seekTo(progress);
      }
    });

    video.setonStatueListener(new FullVideoView.onStatueListener() {
      @Override
      public void onStart() {
        // Message 1 starts the progress loop and message 0 stops it, so the bar moves only while
        // the video plays.
        UIhandler.sendEmptyMessage(1);
        Mlog.e("video开始播放");
      }

      @Override
      public void onPause() {
        UIhandler.sendEmptyMessage(0);
        Mlog.e("video停止播放");
      }
    });

  }

  /**
   * Message 1 copies the current position to the seek bar and reposts itself every 10 ms. Message
   * 0 removes any pending 1, which ends the loop.
   */
  Handler UIhandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        int currentposition = video.getCurrentPosition();//获取当前播放时间。
        itemTime.setProgress(currentposition);
        UIhandler.sendEmptyMessageDelayed(1, 10);
      } else if (msg.what == 0) {
        UIhandler.removeMessages(1);
      }

      return false;
    }
  });

  /**
   * A position unchanged since the last tick 500 ms earlier, while the video is playing, counts as
   * buffering. For example, 4200 followed by 4200 shows the spinner, and 4200 followed by 4700
   * hides it.
   */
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

  public void initView() {
    // Each tip view's tag holds its token amount as text; it is shown here and parsed as an int in
    // the tip listener.
    tvTip10.setText(String.format(getResources().getString(R.string.tip), tvTip10.getTag()));
    tvTip30.setText(String.format(getResources().getString(R.string.tip), tvTip30.getTag()));
    tvTip100.setText(String.format(getResources().getString(R.string.tip), tvTip100.getTag()));
    tvTip10.setOnClickListener(tipOnclickListener);
    tvTip30.setOnClickListener(tipOnclickListener);
    tvTip100.setOnClickListener(tipOnclickListener);

    ivLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the choice that is already set does nothing, while tapping the other one swaps
        // both icons.
        if (like == -1 || like == 0) {
          like = 1;
          ivLike.setImageResource(R.mipmap.icon_good_blue);
          ivNoLike.setImageResource(R.mipmap.icon_nogood_gray);
        }

      }
    });

    ivNoLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (like == -1 || like == 1) {
          like = 0;
          ivNoLike.setImageResource(R.mipmap.icon_nogood_blue);
          ivLike.setImageResource(R.mipmap.icon_good_gray);
        }

      }
    });


  }

  View.OnClickListener tipOnclickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      String tag = (String) view.getTag();
      // The amount is subtracted before the check, and the result must stay above zero. For
      // example, 40 minus 30 leaves 10 and sends the tip, while 30 minus 30 gives 0 and shows the
      // no-token alert.
      nowToken = nowToken - Integer.parseInt(tag);
      Mlog.e("tag=" + tag + "---nowToken=" + nowToken);
      if (nowToken > 0) {
        showDiamonds();
        // The request carries an MD5 of the sender, recipient and amount, joined by underscores,
        // with a fixed suffix.
        String hash = Utils.makeMD5(selfName + "_" + videoShareHost + "_" + tag + "_SALT_PLACEHOLDER");
        chatApiService.sendGiftToVideo(videoId, selfName, videoShareHost, tag, hash, "3", App.HS2).enqueue(new Callback<SendVideoGift>() {
          @Override
          public void onResponse(Call<SendVideoGift> call, Response<SendVideoGift> response) {
            SendVideoGift sendVideoGift = response.body();
            // A missing body, as on a non-success HTTP reply, ends the callback silently.
            if (sendVideoGift == null) {
              return;
            }
            Mlog.e("sendvideoGift:" + sendVideoGift.toString());
            if (sendVideoGift.getSuccess() == 1) {
              UserLoginBean userLoginBean = getUserInfo();
              // The balance saved is the server's figure, not the local nowToken.
              userLoginBean.setTokens(sendVideoGift.getTokens());
              saveUserInfo(userLoginBean);
              String amount = sendVideoGift.getDiamonds() + "";
              String message = String.format(getResources().getString(R.string.tip_sendGift), getUserInfo().getNickname(), amount);
              EventBus.getDefault().post(new EventType.SendVideoTip(message, amount,videoShareHost));
              Mlog.e("------" + message + "------------" + amount+"---------"+videoShareHost);
            } else {
              // On a server refusal, its message is shown and confirming opens the token purchase
              // screen.
              showAlert(sendVideoGift.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  startActivity(new Intent(ShowVideoActivity.this, BuyTokenActivity.class));
                }
              });
            }
          }

          @Override
          public void onFailure(Call<SendVideoGift> call, Throwable t) {

          }
        });
      } else {
        showAlert(getResources().getString(R.string.dialog_no_token), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            startActivity(new Intent(ShowVideoActivity.this, BuyTokenActivity.class));
          }
        });
      }

    }
  };

  public void showDiamonds() {
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_bigdiamond);
    ivDiamond.startAnimation(animation);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // The diamond is visible only while the animation runs, then it is hidden again without
        // freeing its space.
        ivDiamond.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        ivDiamond.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  // 视频分享
  @OnClick(R.id.ivShare)
  public void videoShare() {
    // Sharing does nothing once the bitmap is gone; onDestroy recycles it.
    if (bitmap != null) {
      Utils.videoShare(this, getUserInfo().getInvite_code(), videoId, bitmap);
    }
  }

  //关闭播放
  @OnClick(R.id.ivClose)
  public void close() {
    finish();
  }

  //发送点赞到服务器
  public void sendLike() {
    // Emits the final like or dislike with the video id; the ack only logs its first argument.
    if (like != -1) {
      SocketIM.getInstance().emit("story-like",
          SocketJsonUtil.sendVideoLike(selfName,videoId,like+""),new Ack(){
            @Override
            public void call(Object... args) {
            Mlog.e("like callback---"+args[0].toString());
            }
          });
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Called here, so only the last choice made during this viewing is sent, and only once.
    sendLike();
    // Clears both the 10 ms progress messages and the 500 ms stall runnable, so neither touches
    // the stopped player.
    UIhandler.removeCallbacksAndMessages(null);
    if (bitmap != null) {
      bitmap.recycle();
    }
    video.stopPlayback();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Mlog.e("onResume-------"+currenttime);
    // On the first resume the saved time is still 0; later resumes return to the position recorded
    // in onPause.
    video.seekTo(currenttime);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The position is read before pausing, so onResume can seek back to it.
    currenttime = video.getCurrentPosition();
    video.pause();
    Mlog.e("onPause-----------"+currenttime);
  }
}
