/*
 * Lists the engine events the screens react to: first remote video frame, join, rejoin, a user
 * leaving and engine errors. MyEngineEventHandler calls each added implementation for every one of
 * them.
 */
package com.zenrafen.live.fuzz.common.agora;

/**
 * Agora engine callbacks a screen receives once it is added to MyEngineEventHandler. They arrive
 * on the engine's callback thread, not the main thread.
 */
public interface AGEventHandler {

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onError(int err);
}
