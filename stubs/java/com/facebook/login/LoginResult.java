/* Stand-in for the Facebook Android SDK 4.x (com.facebook.login): a completed sign-in. */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The token of a completed sign-in.
 */
public class LoginResult {
    private final AccessToken accessToken;

    /**
     * The SDK's LoginResult also carries the recently granted and denied permissions and has a
     * public constructor; this one keeps only the token.
     */
    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
