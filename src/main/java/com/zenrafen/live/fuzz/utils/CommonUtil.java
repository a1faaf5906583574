/*
 * Converts dp to pixels using the system display density.
 */
package com.zenrafen.live.fuzz.utils;

import android.content.res.Resources;

/**
 * Unit conversion by the screen density of the device, for code that has no Context at hand.
 */
public class CommonUtil {

    /**
     * Pixels for dp density-independent pixels, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.625 is 26.25, plus
        // 0.5 truncates to 26.
        return (int) (dp * density + 0.5f);
    }
}
