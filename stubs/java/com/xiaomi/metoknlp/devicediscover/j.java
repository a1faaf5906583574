/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.j): reads device and network ids. */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Each reader gives null when the id is not there or not permitted.
 */
class j {

    /**
     * The MAC address of the LAN (type 1, eth0) or Wi-Fi (type 2, wlan0) interface.
     */
    static String a(Context context, int type) {
        try {
            NetworkInterface nic = NetworkInterface.getByName(type == 1 ? "eth0" : "wlan0");
            byte[] mac = nic != null ? nic.getHardwareAddress() : null;
            if (mac == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (byte part : mac) {
                text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", part));
            }
            return text.toString();
        } catch (SocketException e) {
            return null;
        }
    }

    /** The GSM cell the phone is in, as "lac:cid". */
    static String b(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object cell = telephony != null ? telephony.getCellLocation() : null;
            if (cell instanceof GsmCellLocation) {
                return ((GsmCellLocation) cell).getLac() + ":" + ((GsmCellLocation) cell).getCid();
            }
        } catch (SecurityException e) {
            // not permitted
        }
        return null;
    }

    /** The BSSID of the connected Wi-Fi access point. */
    static String c(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null ? info.getBSSID() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The IMEI. */
    static String d(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony != null ? telephony.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
