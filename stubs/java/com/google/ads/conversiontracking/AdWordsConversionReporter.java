/* Stand-in for Google AdWords conversion tracking (com.google.ads.conversiontracking): no ad servers. */
package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Reports a conversion to AdWords; there is no AdWords here, so nothing is sent.
 */
public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
    }
}
