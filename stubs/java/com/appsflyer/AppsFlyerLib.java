/*
 * Stand-in for the AppsFlyer SDK 4.x (com.appsflyer.AppsFlyerLib): no AppsFlyer servers, so no install
 * conversion data ever arrives. It keeps the device's AppsFlyer id and reports a deep link the app was
 * opened with as app-open attribution, through the tree's own AppsFlyerLib$4. It has the obfuscated
 * members AppsFlyerLib$4 uses: the listener field ˋॱ, ˏ (store a value) and access$7100 (report).
 * It declares no anonymous classes, whose names would clash with AppsFlyerLib$4.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracking setup and attribution callbacks.
 */
public class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The registered attribution listener, or null. */
    static AppsFlyerConversionListener ˋॱ;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The device's AppsFlyer id, made on first use and kept: the install time in ms, a dash, a random
     * number.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (AppsFlyerLib.class) {
            String uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
                prefs.edit().putString(KEY_UID, uid).apply();
            }
            return uid;
        }
    }

    /*
     * Device ids and launches are what the SDK reports to AppsFlyer; with no AppsFlyer server there is
     * nothing to report them to.
     */

    public void setCollectIMEI(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        ˋॱ = listener;
    }

    public void unregisterConversionListener() {
        ˋॱ = null;
    }

    /**
     * If the activity was opened with a deep link, reports its parameters ("link" and the query
     * parameters) as app-open attribution, stored under "deeplinkAttribution".
     */
    public void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent() != null ? activity.getIntent().getData() : null;
        // A link that opens the activity while no listener is registered is dropped, where the SDK
        // still reports it to AppsFlyer.
        if (link == null || ˋॱ == null) {
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("link", link.toString());
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                parameters.put(name, link.getQueryParameter(name));
            }
        }
        // No attribution server adds to the link's own parameters.
        new AppsFlyerLib$4(this, parameters, new WeakReference<Context>(activity)).ˎ(new HashMap<String, String>());
    }

    /**
     * Stores a value in the SDK's preferences.
     */
    static void ˏ(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Reports app-open attribution to the registered listener.
     */
    @SuppressWarnings("unchecked")
    static void access$7100(Map parameters) {
        AppsFlyerConversionListener listener = ˋॱ;
        if (listener != null) {
            listener.onAppOpenAttribution(parameters);
        }
    }
}
