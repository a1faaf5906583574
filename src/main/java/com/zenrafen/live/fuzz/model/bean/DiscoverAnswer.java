/*
 * Wraps the reply to answering a discovery call. A missing status reads 0 and is handled as a
 * failure, and room is only meaningful when status is 1.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

/**
 * Answer of a discovery call answer: status 1 with the room, else msg to show.
 */
public class DiscoverAnswer {

    private int status;
    private String room;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getRoom() {
        return room;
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
