/* Stand-in for Firebase Instance ID 17.x (com.google.firebase.iid): the service told of a new token. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told through onTokenRefresh when the registration token changes; the stand-in has no Firebase, so its
 * token changes only when a run or test hands one to FirebaseInstanceId.refreshToken.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseInstanceId.TOKEN_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
