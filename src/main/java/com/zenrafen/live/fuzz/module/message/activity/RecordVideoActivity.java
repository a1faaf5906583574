package com.zenrafen.live.fuzz.module.message.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a story of at most MAX_TIME ms: itemRecord starts and stops, itemTime shows the elapsed
 * time, itemChange switches between the front and back camera. The finished file goes to
 * VideoPrepareActivity ("FIlE_Path"); when it is saved there (1000) this screen returns 1000 to
 * its caller, a retake (1001) starts over here.
 * <p>
 * The camera is a device this build has no access to, so the preview container stays empty and
 * the recording is a plain file standing for the video: it notes the camera used and the length.
 */
public class RecordVideoActivity extends BaseActivity {
    private static final int MAX_TIME = 10000;
    private static final int TICK = 100;
    private static final int REQUEST_PREPARE = 1;

    @BindView(R.id.cameraPreview)
    FrameLayout container;
    @BindView(R.id.itemTime)
    ProgressBar itemTime;
    @BindView(R.id.itemChange)
    View itemChange;
    @BindView(R.id.itemRecord)
    View itemRecord;

    Handler handler = new Handler();
    boolean recording = false;
    boolean frontCamera = true;
    long startTime;

    Runnable tick = new Runnable() {
        @Override
        public void run() {
            int elapsed = (int) (SystemClock.elapsedRealtime() - startTime);
            itemTime.setProgress(Math.min(elapsed, MAX_TIME));
            if (elapsed >= MAX_TIME) {
                stopRecord();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void init() {
        itemTime.setMax(MAX_TIME);
        itemTime.setProgress(0);
        itemChange.setSelected(frontCamera);
        itemRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording)
                    stopRecord();
                else
                    startRecord();
            }
        });
    }

    @OnClick(R.id.itemChange)
    public void switchCamera() {
        // The camera is chosen before recording starts.
        if (!recording) {
            frontCamera = !frontCamera;
            itemChange.setSelected(frontCamera);
        }
    }

    private void startRecord() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        itemRecord.setSelected(true);
        itemTime.setProgress(0);
        handler.postDelayed(tick, TICK);
    }

    private void stopRecord() {
        handler.removeCallbacks(tick);
        recording = false;
        itemRecord.setSelected(false);
        long length = SystemClock.elapsedRealtime() - startTime;
        File file = writeRecording(Math.min(length, MAX_TIME));
        if (file == null) {
            showMsg(R.string.tip_upload_filed);
            itemTime.setProgress(0);
            return;
        }
        Intent intent = new Intent(this, VideoPrepareActivity.class);
        intent.putExtra("FIlE_Path", file.getAbsolutePath());
        startActivityForResult(intent, REQUEST_PREPARE);
    }

    /**
     * Writes the file standing for the recording into the video folder; null if it cannot be
     * written.
     */
    private File writeRecording(long length) {
        File dir = new File(Utils.videoTempDir());
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID().toString() + ".mp4");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            String note = "recording camera=" + (frontCamera ? "front" : "back") + " length=" + length + "ms\n";
            fos.write(note.getBytes("UTF-8"));
            return file;
        } catch (IOException e) {
            Mlog.e("record failed: " + e.getMessage());
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREPARE)
            return;
        if (resultCode == 1000) {
            // Saved: the caller reloads its list.
            setResult(1000);
            finish();
        } else {
            // Retake (1001) or closed: ready to record again.
            itemTime.setProgress(0);
        }
    }

    @OnClick(R.id.itemCancel)
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(tick);
        recording = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
