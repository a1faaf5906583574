/*
 * Wraps one push message. With no setters, only parsing fills it, and payload is null when the
 * push has no payload key.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A push message: title (name), text (message) and the payload to act on.
 */
public class MyNotification {

    private String name;
    private String message;
    private PayLoad payload;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public PayLoad getPayload() {
        return payload;
    }
}
