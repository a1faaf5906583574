/*
 * Wraps one heartbeat reply; diamonds is a running total and reads 0 when absent.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the live heartbeat: the diamonds the host has earned so far.
 */
public class BeatBean {

    private int diamonds;

    public int getDiamonds() {
        return diamonds;
    }
}
