/*
 * Declares one GET for online users, returned as an RxJava Observable that runs the request when
 * subscribed.
 */
package com.zenrafen.live.fuzz.api;

import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

public interface DiscoverApiService {
    @GET("getOnlineUsers")
    Observable<ArrayList<OnlineUserBean>> getOnlineUsers();
}
