/* Stand-in for the AppsFlyer SDK 4.x (com.appsflyer): the attribution listener. */
package com.appsflyer;

import java.util.Map;

/**
 * Told of install and app-open attribution.
 */
public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
