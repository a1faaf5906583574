/* Stand-in for the Facebook Android SDK 4.x (com.facebook): holds the callbacks of sign-in and dialogs. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Where sign-in and dialogs find the callbacks registered for them.
 */
public interface CallbackManager {

    /**
     * The stand-in's sign-in and dialogs report without activity results, so this handles nothing and
     * returns false.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
