/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine): no media and no Agora network. Joining and
 * leaving a channel are reported through the app's handler on the engine's own callback thread, as the
 * real SDK does. Remote users exist only when a run or test adds them with addRemoteUser; media settings
 * are accepted and have no effect.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One engine per process, made by create().
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = 2;

    private static RtcEngine instance;
    /** Remote users added by a run or test: channel to uid to {width, height}. */
    private static final Map<String, Map<Integer, int[]>> remoteUsers = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "agora-events");
            thread.setDaemon(true);
            return thread;
        }
    });

    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler must not be null");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    /**
     * A plain SurfaceView: the stand-in renders nothing into it.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Joins a channel; onJoinChannelSuccess follows on the callback thread with the given uid, or one the
     * engine picks when it is 0, then onUserJoined/onFirstRemoteVideoDecoded for each remote user present.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (TextUtils.isEmpty(channelName)) {
                return -ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            joinedAt = SystemClock.elapsedRealtime();
            final String joined = channel;
            final int joinedUid = uid;
            final Map<Integer, int[]> present = new LinkedHashMap<>();
            if (remoteUsers.get(joined) != null) {
                present.putAll(remoteUsers.get(joined));
            }
            present.remove(joinedUid);
            events.execute(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(joined, joinedUid, elapsed());
                    for (Map.Entry<Integer, int[]> user : present.entrySet()) {
                        reportRemoteUser(user.getKey(), user.getValue());
                    }
                }
            });
            return 0;
        }
    }

    /**
     * Leaves the current channel; onLeaveChannel follows on the callback thread.
     */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            channel = null;
            events.execute(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
            return 0;
        }
    }

    public int renewToken(String token) {
        synchronized (RtcEngine.class) {
            return channel == null ? -ERR_INVALID_ARGUMENT : 0;
        }
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return role == Constants.CLIENT_ROLE_BROADCASTER || role == Constants.CLIENT_ROLE_AUDIENCE
                ? 0 : -ERR_INVALID_ARGUMENT;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setPreferHeadset(boolean enabled) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * Stand-in hook for runs and tests: a remote user with a video of the given size enters the channel.
     * The engine, if it is in that channel, reports onUserJoined and onFirstRemoteVideoDecoded; an engine
     * that joins later reports the user after its onJoinChannelSuccess.
     */
    public static void addRemoteUser(String channel, final int uid, int width, int height) {
        synchronized (RtcEngine.class) {
            if (remoteUsers.get(channel) == null) {
                remoteUsers.put(channel, new LinkedHashMap<Integer, int[]>());
            }
            final int[] size = {width, height};
            remoteUsers.get(channel).put(uid, size);
            final RtcEngine engine = instance;
            if (engine != null && channel.equals(engine.channel) && uid != engine.uid) {
                engine.events.execute(new Runnable() {
                    @Override
                    public void run() {
                        engine.reportRemoteUser(uid, size);
                    }
                });
            }
        }
    }

    /**
     * Stand-in hook for runs and tests: a remote user leaves the channel (reason USER_OFFLINE_QUIT or
     * USER_OFFLINE_DROPPED); the engine in that channel reports onUserOffline.
     */
    public static void removeRemoteUser(String channel, final int uid, final int reason) {
        synchronized (RtcEngine.class) {
            Map<Integer, int[]> users = remoteUsers.get(channel);
            if (users == null || users.remove(uid) == null) {
                return;
            }
            final RtcEngine engine = instance;
            if (engine != null && channel.equals(engine.channel)) {
                engine.events.execute(new Runnable() {
                    @Override
                    public void run() {
                        engine.handler.onUserOffline(uid, reason);
                    }
                });
            }
        }
    }

    private void reportRemoteUser(int remoteUid, int[] size) {
        handler.onUserJoined(remoteUid, elapsed());
        handler.onFirstRemoteVideoDecoded(remoteUid, size[0], size[1], elapsed());
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }
}
