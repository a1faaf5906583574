/*
 * Stand-in for android.support.multidex.MultiDex (com.android.support:multidex): the JVM loads every
 * class from the class path, so there are no secondary dex files to install (the real install() fails
 * under Robolectric).
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing, unlike the library, which loads the app's secondary dex files into the class
     * loader on devices before API 21.
     */
    public static void install(Context context) {
    }
}
