/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.d): the device-discovery report. */
package com.xiaomi.metoknlp.devicediscover;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Collects the report's fields; a() gives the finished report.
 */
class d {
    private final JSONObject report = new JSONObject();

    d a(String model) {
        return put("model", model);
    }

    d b(String osVersion) {
        return put("os", osVersion);
    }

    d c(String imei) {
        return put("imei", imei);
    }

    d f(String wifiMac) {
        return put("wifi_mac", wifiMac);
    }

    d e(String lanMac) {
        return put("lan_mac", lanMac);
    }

    d a(double latitude) {
        return put("lat", latitude);
    }

    d b(double longitude) {
        return put("lng", longitude);
    }

    /** The access points seen nearby. */
    void a(ArrayList<String> accessPoints) {
        put("wifi", new JSONArray(accessPoints));
    }

    /** The device's address as the server sees it. */
    void d(String realIp) {
        put("ip", realIp);
    }

    /** The access point the device is connected to. */
    void g(String bssid) {
        put("bssid", bssid);
    }

    /** What the scan saw of the connected access point. */
    void h(String accessPoint) {
        put("bssid_info", accessPoint);
    }

    Report a() {
        return new Report(report.toString());
    }

    private d put(String key, Object value) {
        try {
            report.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * A finished report; a() gives it as JSON.
     */
    static class Report {
        private final String json;

        Report(String json) {
            this.json = json;
        }

        JSONObject a() {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
