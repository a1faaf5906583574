/* Stand-in for Firebase Instance ID 17.x (com.google.firebase.iid): the service told of a new token. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told through onTokenRefresh when the registration token changes; the stand-in has no Firebase, so its
 * token never changes by itself.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
