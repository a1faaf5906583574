/* Stand-in for the Facebook Android SDK 4.x (com.facebook): the SDK's error. */
package com.facebook;

/**
 * An error reported to a FacebookCallback.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
