/*
 * Wraps the reply to a chat gift. tokens and uuid matter only when success is 1, and a missing
 * success reads 0 as a failure.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of sending a gift in a chat: success 1 with the sender's tokens left and the gift's uuid,
 * else message to show.
 */
public class MessSendGiftBean {

    private int success;
    private int tokens;
    private String uuid;
    private String message;

    public int getSuccess() {
        return success;
    }

    public int getTokens() {
        return tokens;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
