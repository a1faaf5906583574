/*
 * Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core.TwitterApiClient): Retrofit services on
 * the Twitter API host, passed through the app's server setting (api.ServiceGenerator.mapUrl). Requests
 * are not OAuth-signed: the stand-in has no Twitter sign-in.
 */
package com.twitter.sdk.android.core;

import com.zenrafen.live.fuzz.api.ServiceGenerator;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services a subclass declares, for one session.
 */
public class TwitterApiClient {
    private static final String API_HOST = "https://api.twitter.com/";

    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerator.mapUrl(API_HOST))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Makes a new service object on every call, unlike the SDK, which caches one per interface.
     */
    protected <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }
}
