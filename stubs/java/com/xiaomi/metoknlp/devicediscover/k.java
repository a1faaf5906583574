/* Stand-in for the Xiaomi push SDK (com.xiaomi.metoknlp.devicediscover.k): asks the server for the device's address. */
package com.xiaomi.metoknlp.devicediscover;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the url and hands the answer (or null on failure) to the discoverer's handler as message 3.
 */
class k extends AsyncTask<String, Void, String> {
    private final n discoverer;

    k(n discoverer) {
        this.discoverer = discoverer;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line = reader.readLine();
                return line != null ? line.trim() : null;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String realIp) {
        discoverer.j_2.obtainMessage(3, realIp).sendToTarget();
    }
}
