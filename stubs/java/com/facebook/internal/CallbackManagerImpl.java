/* Stand-in for the Facebook Android SDK 4.x (com.facebook.internal): the CallbackManager made by the Factory. */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/**
 * One callback per request code (sign-in, share, game request); a new registration replaces the old.
 */
public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int GAME_REQUEST_CODE = 0xface + 4;

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    /**
     * Takes the FacebookCallback itself, whereas the SDK's registerCallback takes a
     * CallbackManagerImpl.Callback that handles the activity result.
     */
    public void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Tells the callback registered for the request code: success with the result, the error, or (both
     * null) cancel.
     */
    @SuppressWarnings("unchecked")
    public <R> void report(int requestCode, R result, FacebookException error) {
        FacebookCallback<R> callback = (FacebookCallback<R>) callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onError(error);
        } else if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onCancel();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
