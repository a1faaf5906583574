/*
 * Carries a charge result pushed over the socket. A missing success key reads 0 and so counts as a
 * failure, and tokens is only meaningful on success.
 */
package com.zenrafen.live.fuzz.common.socketio.socketbean;

/**
 * Socket answer of a charge: success 1 with the tokens left, else message to show.
 */
public class SocketResult {

    private int success;
    private String message;
    private int tokens;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTokens() {
        return tokens;
    }
}
