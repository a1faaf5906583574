/*
 * Read-only response bean with no setters or constructor, so its fields keep their defaults of 0
 * or null unless set by reflection.
 */
package com.zenrafen.live.fuzz.module.message.bean;

/**
 * Answer of a tip on a video: success 1, tokens left and diamonds given.
 */
public class SendVideoGift {

    private int success;
    private String message;
    private int tokens;
    private int diamonds;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTokens() {
        return tokens;
    }

    public int getDiamonds() {
        return diamonds;
    }
}
