/*
 * Parsed reply to paying for a video: on success tokens is the balance left, otherwise message
 * explains the refusal.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of paying for a video: success 1 with the tokens left, else message to show.
 */
public class PlayVideoBean {

    private int success;
    private int tokens;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getTokens() {
        return tokens;
    }

    public String getMessage() {
        return message;
    }
}
