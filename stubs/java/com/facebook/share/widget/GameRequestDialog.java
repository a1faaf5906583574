/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.widget.GameRequestDialog): no Facebook
 * request UI. A request completes only with a request id that a run or test hands over with
 * setNextRequestId (the user's confirmation); without one it reports cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Sends a game request to friends; the outcome goes to the registered callback on the main thread.
 */
public class GameRequestDialog {
    private static String nextRequestId;

    private CallbackManagerImpl callbackManager;

    /**
     * The activity is ignored, because no request screen is ever opened, unlike the SDK's dialog.
     */
    public GameRequestDialog(Activity activity) {
    }

    /**
     * Stand-in hook for runs and tests: the id of the request the next show sends.
     */
    public static synchronized void setNextRequestId(String requestId) {
        nextRequestId = requestId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE, callback);
    }

    /**
     * Instead of Facebook's request screen, this takes the one-shot id and clears it, so each id
     * serves a single show. It then posts the outcome to the main thread. The recipients are the
     * ones set in the content, not ones the user picks.
     */
    public void show(GameRequestContent content) {
        String requestId;
        synchronized (GameRequestDialog.class) {
            requestId = nextRequestId;
            nextRequestId = null;
        }
        final FacebookException error = content == null || content.getMessage() == null
                ? new FacebookException("Must specify a message for the request.") : null;
        final Result result = requestId != null && content != null ? new Result(requestId, content.getRecipients()) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.report(CallbackManagerImpl.GAME_REQUEST_CODE, result, error);
                }
            }
        });
    }

    public static final class Result {
        private final String requestId;
        private final List<String> to;

        Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }
}
