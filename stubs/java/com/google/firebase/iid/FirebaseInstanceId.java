/* Stand-in for Firebase Instance ID 17.x (com.google.firebase.iid.FirebaseInstanceId): no Firebase servers. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The app's Firebase registration. Without Firebase there is no registration, so getToken gives null,
 * as the SDK does before registration completes, until a run or test hands the stand-in a token.
 */
public class FirebaseInstanceId {
    /** The action the SDK starts the app's FirebaseInstanceIdService with when the token changes. */
    static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Unlike the SDK, calling this starts no registration, so it stays null until refreshToken
     * sets it.
     */
    public String getToken() {
        return token;
    }

    /**
     * Hook for runs and tests, standing in for Firebase issuing a new token: it becomes getToken's
     * value, and the app's FirebaseInstanceIdService (found by its intent filter) is started with the
     * token event, as the SDK starts it.
     */
    public static void refreshToken(Context context, String newToken) {
        instance.token = newToken;
        startService(context, new Intent(TOKEN_EVENT));
    }

    /** Starts the app's service that handles the intent's action, if the manifest has one. */
    public static void startService(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        // With no matching service in the manifest, the event is dropped without notice.
        if (!found.isEmpty()) {
            intent.setClassName(context, found.get(0).serviceInfo.name);
            context.startService(intent);
        }
    }
}
