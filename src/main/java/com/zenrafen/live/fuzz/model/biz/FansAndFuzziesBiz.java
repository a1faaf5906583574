/*
 * Contract for the ranking lists, each with a _24h variant and one without the suffix. Top fuzzers
 * and top fans share FansAndFuzziesBean rows, and top videos use TopVideosBean. Every method takes
 * only the username and emits one whole ArrayList.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IFansAndFuzziesBiz}.
 */
public interface FansAndFuzziesBiz {

    Observable<ArrayList<FansAndFuzziesBean>> getTopFuzzers_24h(String username);

    Observable<ArrayList<FansAndFuzziesBean>> getTopFuzzers(String username);

    Observable<ArrayList<FansAndFuzziesBean>> getTopFans_24h(String username);

    Observable<ArrayList<FansAndFuzziesBean>> getTopFans(String username);

    Observable<ArrayList<TopVideosBean>> getTopVideos_24h(String username);

    Observable<ArrayList<TopVideosBean>> getTopVideos(String username);
}
