/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.g): follows the device's location. */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Network-provider location updates for an h; without the location permission there are none.
 */
class g {
    private final LocationManager locationManager;
    private h listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.a(location);
            }
        }
    };

    g(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the updates. */
    void b() {
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0f, updates,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no network provider: no updates
        }
    }

    void a(h listener) {
        this.listener = listener;
    }

    /** Hands the listener the last known location now. */
    void a() {
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null && listener != null) {
                listener.a(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no network provider
        }
    }

    /** Stops the updates. */
    void c() {
        locationManager.removeUpdates(updates);
    }

    void d() {
        listener = null;
    }
}
