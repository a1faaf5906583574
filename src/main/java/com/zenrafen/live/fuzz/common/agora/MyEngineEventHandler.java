/*
 * Spreads the one IRtcEngineEventHandler the engine accepts out to any number of screens.
 * WorkerThread creates the engine with mRtcEventHandler, and each callback loops over the
 * AGEventHandlers currently added and passes its arguments on unchanged.
 */
package com.zenrafen.live.fuzz.common.agora;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the engine's callbacks to every screen that added itself, on the thread the engine calls
 * back on. Screens add themselves when they start a session and remove themselves when they close.
 */
public class MyEngineEventHandler {

    /**
     * A copy-on-write set: adding the same screen twice keeps one entry, and a screen that removes
     * itself during a callback does not break the loop and still gets that callback.
     */
    private final Set<AGEventHandler> mEventHandlers = new CopyOnWriteArraySet<>();

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mEventHandlers.remove(handler);
    }

    /**
     * The handler given to RtcEngine.create.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // With no screen added the event is dropped; if one handler throws, the handlers after
            // it do not get the event.
            for (AGEventHandler handler : mEventHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onError(int err) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onError(err);
            }
        }
    };
}
