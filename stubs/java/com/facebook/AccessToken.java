/* Stand-in for the Facebook Android SDK 4.x (com.facebook): the signed-in user's access token. */
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The token of a stand-in sign-in. It carries the profile the run or test handed LoginManager, which is
 * what Graph requests made with the token read.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    final JSONObject user;

    /**
     * @param user the signed-in user's Graph data ("id", "name", ..., edges such as "invitable_friends")
     */
    public AccessToken(String token, String userId, Collection<String> permissions, JSONObject user) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.user = user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // Only this in-memory field changes, whereas the SDK also saves the token and broadcasts
        // the change to AccessTokenTracker instances.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
