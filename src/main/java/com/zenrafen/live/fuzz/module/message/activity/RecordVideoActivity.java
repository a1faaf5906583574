/*
 * Captures a camera-and-microphone clip capped at ten seconds and passes the finished file on for
 * review. The camera is opened on every resume and on each facing switch. Its preview starts only
 * once both the camera and the SurfaceView's surface exist, whichever comes last. startRecord
 * unlocks that camera into a MediaRecorder and posts tick every TICK ms. The button, or tick at
 * the cap, calls stopRecord, which tears down and forwards the file if one was written. release is
 * the single teardown shared by pause, destroy, camera switch and stop.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import java.io.IOException;
import java.util.UUID;

/**
 * Records a story of at most MAX_TIME ms: itemRecord starts and stops, itemTime shows the elapsed
 * time, itemChange switches between the front and back camera. The finished file goes to
 * VideoPrepareActivity ("FIlE_Path"); when it is saved there (1000) this screen returns 1000 to
 * its caller, a retake (1001) starts over here.
 * <p>
 * The chosen camera shows its preview in cameraPreview while the screen is resumed; MediaRecorder
 * records it with the microphone into &lt;uuid&gt;.mp4 in the video folder (Utils.videoTempDir).
 */
public class RecordVideoActivity extends BaseActivity {
    /**
     * Also the progress bar's max, so progress is in milliseconds; because tick checks only every
     * TICK ms, a take can run up to about one tick past the cap.
     */
    private static final int MAX_TIME = 10000;
    private static final int TICK = 100;
    /**
     * Only results carrying this request code are acted on in onActivityResult.
     */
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
    /**
     * Taken from elapsedRealtime, which is monotonic, so changing the wall clock does not skew the
     * timer.
     */
    long startTime;
    SurfaceView preview;
    /**
     * startPreview needs this because onResume may open the camera before the surface exists;
     * surfaceCreated then starts the preview later.
     */
    boolean surfaceReady;
    Camera camera;
    MediaRecorder recorder;
    File file;

    Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: 10050 ms after the start, progress is clamped to 10000 and the recording
            // stops; at 4000 ms it shows 4000 and reposts.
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
        // Built in code and added to cameraPreview; its holder is shared by the camera preview and
        // the recorder.
        preview = new SurfaceView(this);
        container.addView(preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera itself is not stopped here; onPause's release frees it.
                surfaceReady = false;
            }
        });
        itemRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles, and the recording flag decides which way.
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
            // Goes through release, so the old camera is freed before a camera of the other facing
            // is searched for.
            openCamera();
        }
    }

    /**
     * Opens the front or back camera (as frontCamera says) and starts its preview once the surface
     * exists; camera stays null if there is none or it cannot be opened.
     */
    private void openCamera() {
        // Any held camera must be freed first, or opening it again fails.
        release();
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera of the wanted facing that opens. Example: front wanted, id 0
        // is back and skipped, id 1 is front and opens, and the non-null camera ends the loop.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing)
                continue;
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                Mlog.e("camera " + id + " cannot be opened: " + e);
            }
        }
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady)
            return;
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Mlog.e("camera preview failed: " + e);
        }
    }

    private void startRecord() {
        // A random UUID name gives each take a new file, so earlier takes are never overwritten.
        File dir = new File(Utils.videoTempDir());
        dir.mkdirs();
        file = new File(dir, UUID.randomUUID().toString() + ".mp4");
        try {
            if (camera == null)
                throw new IOException("no camera open");
            // unlock lets MediaRecorder take the camera. The setters follow MediaRecorder's
            // required order: sources, then format, then encoders and output, then prepare and
            // start. Calling them out of order throws, which lands in the catch below.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Mlog.e("record failed: " + e);
            // recordFailed reopens the camera, and through release this frees a half-built
            // recorder and the unlocked camera.
            recordFailed();
            return;
        }
        // Set only after start succeeded, so a failed start leaves the screen idle.
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        itemRecord.setSelected(true);
        itemTime.setProgress(0);
        handler.postDelayed(tick, TICK);
    }

    private void stopRecord() {
        try {
            // stop throws a RuntimeException when no valid data was captured.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written: the file holds no video
            Mlog.e("record stopped without video: " + e);
            file.delete();
        }
        // Frees the recorder and camera and cancels tick before the next screen opens.
        release();
        // True when the file was deleted above or never created.
        if (!file.isFile()) {
            recordFailed();
            return;
        }
        Intent intent = new Intent(this, VideoPrepareActivity.class);
        intent.putExtra("FIlE_Path", file.getAbsolutePath());
        startActivityForResult(intent, REQUEST_PREPARE);
    }

    private void recordFailed() {
        showMsg(R.string.tip_upload_filed);
        itemTime.setProgress(0);
        // Brings the preview back, since stopRecord released the camera.
        openCamera();
    }

    /**
     * Ends any recording (its file is left as it is) and gives the recorder and camera back.
     */
    private void release() {
        handler.removeCallbacks(tick);
        recording = false;
        itemRecord.setSelected(false);
        if (recorder != null) {
            // reset returns the recorder to idle before release. The camera is released after the
            // recorder, which was using it.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after each return, including from VideoPrepareActivity, because onPause released
        // the camera.
        openCamera();
    }

    @Override
    protected void onPause() {
        release();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREPARE)
            return;
        // Result 1000 is passed unchanged to this screen's caller.
        if (resultCode == 1000) {
            // Saved: the caller reloads its list.
            setResult(1000);
            finish();
        } else {
            // Retake (1001) or closed: ready to record again.
            itemTime.setProgress(0);
        }
    }

    /**
     * Bound to itemCancel as well as the back key. The recorder and camera are freed by onPause as
     * the screen leaves.
     */
    @OnClick(R.id.itemCancel)
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(tick);
        recording = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, tick included.
        handler.removeCallbacksAndMessages(null);
        release();
        super.onDestroy();
    }
}
