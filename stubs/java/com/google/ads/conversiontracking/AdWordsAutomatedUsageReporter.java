/* Stand-in for Google AdWords conversion tracking (com.google.ads.conversiontracking): no ad servers. */
package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Automated usage reporting; the stand-in never reports, so disabling it has nothing to stop.
 */
public class AdWordsAutomatedUsageReporter {

    public static void disableAutomatedUsageReporting(Context context, String conversionId) {
    }
}
