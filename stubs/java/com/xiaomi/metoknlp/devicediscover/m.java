/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.m): the Wi-Fi access points nearby. */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Sends the last Wi-Fi scan to a handler.
 */
class m {

    /**
     * Sends message {@code what} with a HashMap of BSSID to "SSID,level" for each access point of the last
     * scan (empty without Wi-Fi or permission).
     */
    static void a(Context context, Handler handler, int what) {
        List<ScanResult> scan = Collections.emptyList();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getScanResults() != null) {
                scan = wifi.getScanResults();
            }
        } catch (SecurityException e) {
            // not permitted: no access points
        }
        HashMap<String, String> accessPoints = new HashMap<>();
        for (ScanResult result : scan) {
            accessPoints.put(result.BSSID, result.SSID + "," + result.level);
        }
        handler.obtainMessage(what, accessPoints).sendToTarget();
    }
}
