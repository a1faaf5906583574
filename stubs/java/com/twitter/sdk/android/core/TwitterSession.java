/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core): a signed-in Twitter user. */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user's session. Only the sign-in button makes one, from a user name that a
 * run or test hands it.
 */
public class TwitterSession {

    private final String userName;

    public TwitterSession(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
