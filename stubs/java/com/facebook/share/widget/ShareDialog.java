/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.widget.ShareDialog): no Facebook share UI.
 * A share completes only with a post id that a run or test hands over with setNextPostId (the user's
 * confirmation); without one it reports cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares a link; the outcome goes to the registered callback on the main thread.
 */
public class ShareDialog {
    private static String nextPostId;

    private CallbackManagerImpl callbackManager;

    /**
     * The activity is ignored, because no share screen is ever opened, unlike the SDK's dialog.
     */
    public ShareDialog(Activity activity) {
    }

    /**
     * Stand-in hook for runs and tests: the id of the post the next share makes.
     */
    public static synchronized void setNextPostId(String postId) {
        nextPostId = postId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback);
    }

    /**
     * Instead of Facebook's share screen, this takes the one-shot post id and clears it, then
     * posts the outcome to the main thread. A result is built even when the content fails the link
     * check.
     */
    public void show(ShareLinkContent content) {
        String postId;
        synchronized (ShareDialog.class) {
            postId = nextPostId;
            nextPostId = null;
        }
        final Sharer.Result result = postId != null ? new Sharer.Result(postId) : null;
        final FacebookException error = content == null || content.getContentUrl() == null
                ? new FacebookException("Must specify a link to share.") : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.report(CallbackManagerImpl.SHARE_REQUEST_CODE, result, error);
                }
            }
        });
    }
}
