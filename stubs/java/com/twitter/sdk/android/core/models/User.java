/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core.models): a Twitter user, as the API's JSON. */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A Twitter user; Gson maps it to and from the API's JSON keys.
 */
public class User {
    @SerializedName("id")
    public final long id;

    @SerializedName("name")
    public final String name;

    @SerializedName("screen_name")
    public final String screenName;

    @SerializedName("profile_image_url_https")
    public final String profileImageUrlHttps;

    public User(long id, String name, String screenName, String profileImageUrlHttps) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }
}
