/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core): a failed Twitter call. */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
