/*
 * Runs the Agora RtcEngine on a looper thread of its own. run() creates the engine, sets mReady
 * and enters the loop, and callers wait with waitForReady before using it. Each public action
 * first checks which thread it is on: from another thread it packs its arguments into a Message
 * for WorkerThreadHandler, which calls the same method again on the worker, where the engine is
 * used directly. Engine events go out through MyEngineEventHandler, and exit stops the looper so
 * the thread can end.
 */
package com.zenrafen.live.fuzz.common.agora;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.zenrafen.live.fuzz.utils.Mlog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Owns the app's one Agora RtcEngine on a looper thread of its own. Joins, leaves and previews
 * asked for from other threads are posted here and run in the order they were asked.
 * App.workerThread() starts it and waits until the engine exists.
 */
public class WorkerThread extends Thread {

    /**
     * Agora app id of the app.
     */
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * Highest volume VolumeDialog offers for the engine.
     */
    private static final int MAX_VOLUME = 250;

    /**
     * The what codes WorkerThreadHandler switches on; they only need to differ from each other.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010;
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0x2011;
    private static final int ACTION_WORKER_PREVIEW = 0x2014;

    /**
     * Remote playback volume VolumeDialog keeps, 0 to 250 in steps of 25; 0 mutes remote audio.
     * Starts at Agora's normal volume, 100.
     */
    public static int rtcEngineVolume = 100;

    /**
     * Divisor from rtcEngineVolume to a ring stream volume index, so that 250 is the ring stream's
     * top index. Set from the device's ring stream range when the thread is made.
     */
    public static int rate = 35;

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();

    private WorkerThreadHandler mWorkerHandler;
    private RtcEngine mRtcEngine;
    private volatile boolean mReady;
    private volatile RuntimeException mStartFailure;

    public WorkerThread(Context context) {
        super("agora-worker");
        mContext = context;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int ringMax = am.getStreamMaxVolume(AudioManager.STREAM_RING);
            if (ringMax > 0) {
                // Example: a ring stream maximum of 7 gives 250 / 7 = 35. Math.max keeps rate at
                // least 1 when the maximum is above 250, so it is never 0 as a divisor.
                rate = Math.max(1, MAX_VOLUME / ringMax);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so it binds to this thread's looper. It is set before
        // mReady is written, so a thread that has seen mReady true in waitForReady also sees the
        // handler.
        mWorkerHandler = new WorkerThreadHandler(this);
        try {
            ensureRtcEngineReadyLock();
        } catch (RuntimeException e) {
            // The failure is stored before mReady is set, so waitForReady stops waiting and
            // rethrows it; the looper is never entered and the thread ends.
            mStartFailure = e;
            mReady = true;
            return;
        }
        mReady = true;
        Looper.loop();
    }

    /**
     * Blocks until run() has made the engine. Throws if the engine could not be made.
     */
    public final void waitForReady() {
        // Polls every 20 ms; an interrupt is printed and the wait goes on.
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mStartFailure != null) {
            throw new IllegalStateException("Agora engine not started", mStartFailure);
        }
    }

    /**
     * Joins channel with the given channel key; uid 0 lets Agora pick one, reported through
     * onJoinChannelSuccess.
     */
    public final void joinChannel(String token, String channel, int uid) {
        if (Thread.currentThread() != this) {
            // uid goes in arg1 and the token and channel in a String array, which handleMessage
            // unpacks in that order.
            Message.obtain(mWorkerHandler, ACTION_WORKER_JOIN_CHANNEL, uid, 0,
                    new String[]{token, channel}).sendToTarget();
            return;
        }
        ensureRtcEngineReadyLock();
        // The result code only goes to the log; whether the join worked is reported later through
        // the engine callbacks.
        int result = mRtcEngine.joinChannel(token, channel, "", uid);
        Mlog.e("joinChannel " + channel + " uid " + uid + " result " + result);
    }

    /**
     * Leaves the current channel and forgets its key. channelProfile is the profile the session
     * ran with (0 communication, 1 live broadcasting); it only goes to the log.
     */
    public final void leaveChannel(String channel, int channelProfile) {
        if (Thread.currentThread() != this) {
            Message.obtain(mWorkerHandler, ACTION_WORKER_LEAVE_CHANNEL, channelProfile, 0, channel)
                    .sendToTarget();
            return;
        }
        // The engine may be absent if it was never made; the key is cleared either way.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
        Mlog.e("leaveChannel " + channel + " profile " + channelProfile);
    }

    /**
     * Starts the local camera preview in view for uid, or stops it when start is false.
     */
    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            // The arguments are boxed into an Object array that handleMessage casts back by
            // position, so the element order must match.
            Message.obtain(mWorkerHandler, ACTION_WORKER_PREVIEW, new Object[]{start, view, uid})
                    .sendToTarget();
            return;
        }
        ensureRtcEngineReadyLock();
        if (start) {
            // RENDER_MODE_HIDDEN fills the view and crops whatever does not fit.
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Stops the thread's looper; App.workerThreadExit() then joins the thread.
     */
    public final void exit() {
        // From another thread only a quit request is posted, so actions queued before it still run
        // first.
        if (Thread.currentThread() != this) {
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        mReady = false;
        // quit discards the messages still queued, so actions posted after the quit request never
        // run.
        Looper.myLooper().quit();
        mWorkerHandler.release();
    }

    /**
     * Makes the engine on first use and returns it. It is only called on the worker thread, from
     * run() and from the actions after their thread check.
     */
    private RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, APP_ID, mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                // Wrapped as a RuntimeException so that run() can catch it and store it for
                // waitForReady.
                throw new RuntimeException("Agora engine could not be created", e);
            }
            // Video is turned on once, right after creation, before any join or preview.
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    /**
     * Runs the posted actions on the worker thread.
     */
    private static final class WorkerThreadHandler extends Handler {

        /**
         * Not final so that release can clear it; null means exit has already run.
         */
        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            super(Looper.myLooper());
            mWorkerThread = thread;
        }

        void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After exit, any message still delivered does nothing.
            if (mWorkerThread == null) {
                return;
            }
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    // Runs on the worker thread here, so exit takes the direct path and stops the
                    // looper.
                    mWorkerThread.exit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL:
                    String[] join = (String[]) msg.obj;
                    // On the worker thread the call runs directly instead of posting again.
                    mWorkerThread.joinChannel(join[0], join[1], msg.arg1);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    mWorkerThread.leaveChannel((String) msg.obj, msg.arg1);
                    break;
                case ACTION_WORKER_PREVIEW:
                    Object[] preview = (Object[]) msg.obj;
                    mWorkerThread.preview((Boolean) preview[0], (SurfaceView) preview[1],
                            (Integer) preview[2]);
                    break;
                default:
                    break;
            }
        }
    }
}
