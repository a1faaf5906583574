/*
 * Twitter API client bound to one TwitterSession; getTwitterApiService obtains a TwitterApiService
 * implementation through the SDK's getService.
 */
package com.zenrafen.live.fuzz.api;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class CakeTwitterApiClient extends TwitterApiClient {

    public CakeTwitterApiClient(TwitterSession session) {
        super(session);
    }

    public TwitterApiService getTwitterApiService() {
        return getService(TwitterApiService.class);
    }
}
