/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.h): the latest location for the report. */
package com.xiaomi.metoknlp.devicediscover;

import android.location.Location;

/**
 * Keeps the latest location g reports; 0 until one arrives.
 */
class h {
    private volatile double latitude;
    private volatile double longitude;

    h(n discoverer) {
    }

    void a(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    double a() {
        return latitude;
    }

    double b() {
        return longitude;
    }
}
