/*
 * Contract for charging calls by room: a plain consume, the discovery call charge, its pay
 * variant, and the end-of-call report. All of them return Observables keyed by usernames and the
 * room number.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.ConsumeCallBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IConsumeBiz}.
 */
public interface ConsumeBiz {

    Observable<ResultStatus> consume(String username, String roomNo);

    Observable<ConsumeCallBean> consume_discoverCall(String username, String username2, String roomNo);

    Observable<DiscoverPayBean> consume_discoverPayCall(String username, String username2, String roomNo);

    /**
     * Emits the raw ResponseBody, so the caller must parse the reply itself and close the body
     * when done.
     */
    Observable<ResponseBody> payCall_end(String username, String username_2, String roomno, String c, String end);
}
