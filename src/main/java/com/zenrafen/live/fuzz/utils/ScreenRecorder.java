package com.zenrafen.live.fuzz.utils;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen of the live room into an MP4 file (H.264, screen size, 30 fps) through a
 * MediaProjection the user granted: setUpMediaProjection, then startRecord and stopRecord. The
 * file is &lt;time&gt;.mp4 in the video folder (Utils.videoTempDir).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {

    private static final int FRAME_RATE = 30;

    private final int width;
    private final int height;
    private final int dpi;

    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private String filePath;
    private boolean recording;

    public ScreenRecorder(LiveRoomActivity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // the H.264 encoder wants even sizes
        width = Math.max(2, metrics.widthPixels / 2 * 2);
        height = Math.max(2, metrics.heightPixels / 2 * 2);
        dpi = metrics.densityDpi;
    }

    public void setUpMediaProjection(MediaProjection mediaProjection) {
        projection = mediaProjection;
    }

    /**
     * The file of the recording (set by startRecord).
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Starts recording into a new file; does nothing without a projection or while recording.
     */
    public void startRecord() {
        if (recording) {
            return;
        }
        filePath = Utils.videoTempDir() + File.separator + System.currentTimeMillis() + ".mp4";
        if (projection == null) {
            Mlog.e("screen recording needs a media projection");
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(filePath);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(FRAME_RATE);
            recorder.setVideoEncodingBitRate(width * height * 4);
            recorder.prepare();
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopRecord();
                }
            }, null);
            display = projection.createVirtualDisplay("ScreenRecorder", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Mlog.e("screen recording failed: " + e);
            release();
        }
    }

    /**
     * Stops recording, finishes the file and gives the projection back.
     */
    public void stopRecord() {
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame was written: the file holds no video
                Mlog.e("screen recording stopped without video: " + e);
            }
        }
        release();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            MediaProjection stopping = projection;
            projection = null;
            stopping.stop();
        }
    }
}
