/*
 * Wraps a paid extension reply; time is in seconds. Tokens and time matter only when success is 1;
 * otherwise message explains the failure.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a paid call extension: success 1, tokens left and seconds bought.
 */
public class DiscoverPayBean {

    private int success;
    private String message;
    private int tokens;
    private int time;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTokens() {
        return tokens;
    }

    public int getTime() {
        return time;
    }
}
