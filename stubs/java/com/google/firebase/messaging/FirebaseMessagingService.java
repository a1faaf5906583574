/* Stand-in for Firebase Messaging 17.x (com.google.firebase.messaging): the service that receives pushes. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages through onMessageReceived. With no Firebase, pushes arrive only when a run or
 * test hands the service a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
