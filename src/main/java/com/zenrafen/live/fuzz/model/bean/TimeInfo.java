/*
 * Holds a start value and an end value as longs with plain accessors; nothing here checks that the
 * end comes after the start.
 */
package com.zenrafen.live.fuzz.model.bean;

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
