/* Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookSdk): no Facebook app id or servers. */
package com.facebook;

import android.content.Context;

/**
 * Nothing to initialise: the stand-in's sign-in, Graph and share calls need no app id.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
