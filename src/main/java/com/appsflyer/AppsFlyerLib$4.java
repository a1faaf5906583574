/*
 * Callback for an attribution lookup that holds a shared params map and a weakly held Context. On
 * success it copies each received entry into params, passes the merged map as JSON to
 * AppsFlyerLib.ˏ under "deeplinkAttribution", and then hands params to AppsFlyerLib.access$7100.
 * On error it writes the unchanged params the same way and forwards the message to the
 * AppsFlyerLib.ˋॱ listener.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4 implements t.b {

    private AppsFlyerLib appsFlyerLib;
    private Map params;

    private WeakReference contextRef;

    AppsFlyerLib$4(AppsFlyerLib lib, Map map, WeakReference reference) {
        appsFlyerLib = lib;
        params = map;
        contextRef = reference;
    }

    @Override
    public final void ˎ(Map<String, String> map) {
        Iterator it = map.keySet().iterator();
        // Received entries overwrite params values that have the same key, so the received values
        // win.
        while (it.hasNext()) {
            String key = (String) it.next();
            params.put(key, map.get(key));
        }
        sendAttribution(params);

        AppsFlyerLib.access$7100(params);
    }

    @Override
    public final void ॱ(String error) {
        // When no listener is set, the error path does nothing, not even the JSON write.
        if (AppsFlyerLib.ˋॱ != null) {
            sendAttribution(params);
            AppsFlyerLib.ˋॱ.onAttributionFailure(error);
        }
    }

    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is alive
    private void sendAttribution(Map<String, String> map) {
        Context context;
        // If the Context has already been collected, this does nothing, and the weak reference
        // never keeps the Context alive.
        if (contextRef.get() != null) {
            context = (Context) contextRef.get();
            String json = new JSONObject(map).toString();
            AppsFlyerLib.ˏ(context, "deeplinkAttribution", json);
        }
    }
}
