/*
 * Contract for random matching calls, each keyed by username. requestRoom also takes type as a
 * String, and getRoom is the call that returns the room details.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.ICallEveryoneBiz}.
 */
public interface CallEveryoneBiz {

    Observable<ResultStatus> requestRoom(String username, String type);

    Observable<GetRoomBean> getRoom(String username);

    Observable<ResultStatus> cancelMatch(String username);
}
