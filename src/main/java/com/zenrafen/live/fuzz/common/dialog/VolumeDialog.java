/*
 * Top-anchored, full-width volume panel. Its SeekBar and the hardware volume keys adjust either
 * the voice engine's remote playback level or the system music stream, chosen by an intent extra
 * read in initVolume. raise and lower only move the bar's progress, and the bar's change listener
 * applies the level, so every change goes through one path. A background thread counts 10 ms ticks
 * and finishes the activity when time reaches max. Each change resets time, so the panel closes
 * after about five seconds without input.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.agora.WorkerThread;

import io.agora.rtc.RtcEngine;

/**
 * 由于音量不是透明度要做渐变消失，而是无操作约5秒后自动消失
 */
public class VolumeDialog extends Activity {

  /**
   * 最大音量，声网模式下为250
   */
  public static int maxVolume = 250;
  AudioManager am;
  SeekBar sbVolume;
  /**
   * 每一步的音量增量
   */
  int oneStep = 25;
  int currentVolume = 0;

  /**
   * time counts 10 ms ticks; with max at 500 that is roughly 5 seconds before the panel finishes.
   */
  int time = 0;
  int max = 500;

  boolean isAgora = true;

  boolean isMute = false;

  Thread timer = new Thread() {
    @Override
    public void run() {
      while (time < max) {
        try {
          sleep(10);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        time++;
      }

      if (!isFinishing())
        finish();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFinishOnTouchOutside(true);
    setContentView(R.layout.dialog_volume);

    initVolume();
    // Progress is in step units rather than raw volume, e.g. level 150 with oneStep 25 shows as
    // position 6.
    sbVolume.setProgress(currentVolume / oneStep);
    sbVolume.setMax(maxVolume / oneStep);

    sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        time = 0;
        // Maps the position back to a level: position 4 times 25 gives 100. Storing it in
        // WorkerThread.rtcEngineVolume lets the next panel start from the same level.
        currentVolume = oneStep * progress;

        if (isAgora) {
          WorkerThread.rtcEngineVolume = currentVolume;
          //是不是让声音静音或继续播放
          if (currentVolume <= 0) {
            isMute = true;
          } else {
            isMute = false;
          }
          rtcEngine().muteAllRemoteAudioStreams(isMute);

          try {
            // The level is also mirrored onto the ring stream, divided by WorkerThread.rate. A
            // SecurityException here is ignored so the engine volume still applies.
            am.setStreamVolume(AudioManager.STREAM_RING, currentVolume / WorkerThread.rate,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
          } catch (SecurityException e) {
          }
        } else {
          am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                  AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Started after the listener is attached, so the countdown only begins once the bar is live.
    timer.start();
  }

  public void initVolume() {
    Window window = getWindow();
    window.setGravity(Gravity.TOP);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);
    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    sbVolume = (SeekBar) findViewById(R.id.sb_volume);

    int volume_control = getIntent().getIntExtra("VoLUmE_TyPE", 0);
    // Any value except 2, including the default 0 when the extra is absent, selects engine mode.
    isAgora = volume_control != 2;
    if (isAgora) {
      maxVolume = 250;
      // Engine mode uses a fixed 0 to 250 range in steps of 25, giving 10 bar positions. It starts
      // from the last stored engine level and applies its mute state right away.
      currentVolume = WorkerThread.rtcEngineVolume;
      oneStep = 25;
      if (currentVolume <= 0) {
        isMute = true;
      } else {
        isMute = false;
      }
      rtcEngine().muteAllRemoteAudioStreams(isMute);
    } else {
      // Music mode uses the stream's own range, one unit per step.
      maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      oneStep = 1;
    }
  }

  public void raise() {

    time = 0;
    // Clamped at the top, e.g. 240 + 25 = 265 becomes 250, which is position 10.
    currentVolume += oneStep;
    if (currentVolume > maxVolume) {
      currentVolume = maxVolume;
    }

    sbVolume.setProgress(currentVolume / oneStep);
  }

  public void lower() {
    time = 0;
    // Clamped at zero, so pressing down at 0 keeps the bar at 0 and the engine stays muted.
    currentVolume -= oneStep;
    if (currentVolume < 0) {
      currentVolume = 0;
    }

    sbVolume.setProgress(currentVolume / oneStep);
  }

  /**
   * Volume keys return true, so the default volume handling is skipped. Other keys fall through to
   * the normal handler.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = true;
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      lower();
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      raise();
    } else {
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }

  /**
   * The engine is fetched from the App's worker thread on each call rather than cached.
   */
  protected final RtcEngine rtcEngine() {
    return getApp().workerThread().getRtcEngine();
  }

  protected App getApp() {
    return (App) getApplication();
  }
}
