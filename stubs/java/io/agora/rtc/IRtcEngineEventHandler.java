/* Stand-in for the Agora RTC SDK (io.agora.rtc): the engine's callbacks, all empty by default. */
package io.agora.rtc;

/**
 * Callbacks an RtcEngine reports on its own callback thread, as the real SDK does.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Call statistics reported when leaving a channel.
     */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onError(int err) {
    }
}
