/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.a.d): device facts for the discovery report. */
package com.xiaomi.metoknlp.a;

import android.os.Build;

public class d {

    /**
     * The Android version.
     */
    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
