/*
 * Holds the client role and channel key of the current Agora session in public fields that the
 * screens read and write. WorkerThread.leaveChannel clears only the key.
 */
package com.zenrafen.live.fuzz.common.agora;

/**
 * State of the current Agora session, shared by the screens through WorkerThread.getEngineConfig().
 */
public class EngineConfig {

    /**
     * Role in a live broadcast, one of io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER or
     * CLIENT_ROLE_AUDIENCE; the room screen sets it before it applies it to the engine.
     */
    public int mClientRole;

    /**
     * The channel key the screens got from agora/get-channel-key: they join with it and renew it
     * when it expires. Cleared when the channel is left.
     */
    public String mChannel;

    /**
     * Leaves mClientRole as it is, so the role carries over to the next session until a screen
     * sets it again.
     */
    void reset() {
        mChannel = null;
    }
}
