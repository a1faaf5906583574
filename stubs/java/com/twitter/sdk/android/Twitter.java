/* Stand-in for the Twitter Kit 2.x on Fabric (com.twitter.sdk.android.Twitter): the kit the app starts. */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

/**
 * The Twitter kit, made with the app's consumer key and secret.
 */
public class Twitter extends Kit {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
