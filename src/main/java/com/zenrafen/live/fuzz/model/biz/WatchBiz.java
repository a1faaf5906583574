/*
 * Contract for paging the live list: pageNo is passed as text, and the reply stays raw JSON.
 */
package com.zenrafen.live.fuzz.model.biz;

import org.json.JSONObject;

import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IWatchBiz}.
 */
public interface WatchBiz {

    Observable<JSONObject> getList(String username, String pageNo);
}
