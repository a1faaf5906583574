/* Stand-in for the Facebook Android SDK 4.x (com.facebook.appevents): no Facebook analytics. */
package com.facebook.appevents;

import android.app.Application;

/**
 * App events go nowhere: there is no Facebook analytics service here.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
