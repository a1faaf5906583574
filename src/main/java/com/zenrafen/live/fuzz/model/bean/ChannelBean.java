/*
 * Wraps the channel reply; recording is null when the key is absent.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the channel request: the channel name to join.
 */
public class ChannelBean {

    private String recording;

    public String getRecording() {
        return recording;
    }
}
