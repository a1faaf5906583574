/* Stand-in for Firebase Messaging 17.x (com.google.firebase.messaging): the service that receives pushes. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

/**
 * Receives push messages through onMessageReceived. With no Firebase, pushes arrive only when a run or
 * test hands one to deliver.
 */
public class FirebaseMessagingService extends Service {
    /** The action the SDK starts the app's FirebaseMessagingService with for a push. */
    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Hook for runs and tests, standing in for Firebase delivering a push with these data: the app's
     * FirebaseMessagingService (found by its intent filter) is started with it, as the SDK starts it.
     */
    public static void deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent(MESSAGING_EVENT);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        FirebaseInstanceId.startService(context, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called straight from onStartCommand, so onMessageReceived runs on the main thread, where
        // the SDK calls it on a background thread. A push with no data sets no extras, so it never
        // gets here.
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
