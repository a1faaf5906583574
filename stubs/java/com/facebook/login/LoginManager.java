/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.login.LoginManager): no Facebook sign-in.
 * A sign-in completes only with a profile that a run or test hands over with setNextProfile (Graph user
 * JSON with at least "id"); without one it reports cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Signs in and out; the outcome goes to the callback registered on the CallbackManager, on the main
 * thread after the caller's current work (so a callback registered right after the call still gets it).
 */
public class LoginManager {
    private static LoginManager instance;
    private static JSONObject nextProfile;

    private CallbackManagerImpl callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Stand-in hook for runs and tests: the user who signs in at the next logInWithReadPermissions.
     */
    public static synchronized void setNextProfile(JSONObject profile) {
        nextProfile = profile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Any other CallbackManager type throws ClassCastException here, whereas the SDK throws
        // FacebookException.
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        JSONObject profile;
        synchronized (LoginManager.class) {
            profile = nextProfile;
            nextProfile = null;
        }
        LoginResult result = null;
        FacebookException error = null;
        if (profile != null) {
            String userId = profile.optString("id");
            if (userId.isEmpty()) {
                error = new FacebookException("The profile has no id.");
            } else {
                // Every requested permission is granted, whereas a real sign-in grants only the
                // permissions the user accepts.
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, permissions, profile);
                AccessToken.setCurrentAccessToken(token);
                result = new LoginResult(token);
            }
        }
        final LoginResult outcome = result;
        final FacebookException failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.report(CallbackManagerImpl.LOGIN_REQUEST_CODE, outcome, failure);
                }
            }
        });
    }

    public void logOut() {
        // Only the token is cleared, whereas the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
