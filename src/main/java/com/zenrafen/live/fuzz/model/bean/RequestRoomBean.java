/*
 * Parsed reply to a room request: read room only when status is 1.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a room request: status 1 with the room number.
 */
public class RequestRoomBean {

    private int status;
    private String room;

    public int getStatus() {
        return status;
    }

    public String getRoom() {
        return room;
    }
}
