/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core): the result callback of a sign-in. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
