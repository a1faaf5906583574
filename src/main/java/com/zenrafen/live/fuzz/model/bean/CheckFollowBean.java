/*
 * Wraps the follow check reply; a missing key also reads 0, the not-followed value.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the follow check; message is the relation code, 0 when not followed.
 */
public class CheckFollowBean {

    private int message;

    public int getMessage() {
        return message;
    }
}
