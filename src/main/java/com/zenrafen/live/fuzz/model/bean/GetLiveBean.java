/*
 * Wraps a live request reply; a missing status reads 0, which is neither the success code nor the
 * retry code.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a live request: status 1 with the room number, -2 to retry.
 */
public class GetLiveBean {

    private int status;
    private String room_no;

    public int getStatus() {
        return status;
    }

    public String getRoom_no() {
        return room_no;
    }
}
