/* Stand-in for the AppsFlyer SDK 4.x (com.appsflyer.t): the callback type that the tree's AppsFlyerLib$4 implements. */
package com.appsflyer;

import java.util.Map;

/**
 * Holder of the attribution-fetch callback.
 */
class t {

    /**
     * Gets the attribution parameters of a deep link (ˎ) or the reason there are none (ॱ).
     */
    interface b {
        void ˎ(Map<String, String> parameters);

        void ॱ(String error);
    }
}
