/*
 * Checks runtime permissions and asks for all missing ones in a single request. Both
 * hasPermissions variants build a list and pass it to request. A false return means a request is
 * pending; the activity has to check again from onRequestPermissionsResult when the code is
 * REQUEST_PERMISSIONS.
 */
package com.zenrafen.live.fuzz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. A permission that is not granted yet is asked for with request code
 * {@link #REQUEST_PERMISSIONS}, whose answer reaches the activity's onRequestPermissionsResult.
 */
public class ActivityUtil {

    public static final int REQUEST_PERMISSIONS = 31110;

    /**
     * True when every permission the video chat and live rooms need is granted: camera,
     * microphone, phone state and, below Android 10 (where the app's files are not yet private to
     * it), external storage. Otherwise asks for the missing ones and returns false.
     */
    public static boolean hasPermissions(Activity activity) {
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.CAMERA);
        needed.add(Manifest.permission.RECORD_AUDIO);
        needed.add(Manifest.permission.READ_PHONE_STATE);
        // WRITE_EXTERNAL_STORAGE is asked for only on API 28 and below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return request(activity, needed);
    }

    /**
     * True when permission is granted; otherwise asks for it and returns false.
     */
    public static boolean hasPermissions(Activity activity, String permission) {
        List<String> needed = new ArrayList<>();
        needed.add(permission);
        return request(activity, needed);
    }

    private static boolean request(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted go into the request, so a granted one is never
            // asked for again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input list also returns true, with no request made.
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous, and the method returns false without waiting for the user.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        return false;
    }
}
