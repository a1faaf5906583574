/*
 * Wraps the reply to placing a discovery call. A missing status reads 0, the same as a failure,
 * and toString gives its JSON for logs.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

/**
 * Answer of a discovery call request: status 1 when the call went out, else msg to show.
 */
public class DiscoverCall {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Gson JSON of the fields, for logging.
     */
    @Override
    public String toString() {
        return GsonUtil.toJsonString(this);
    }
}
