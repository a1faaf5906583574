/*
 * Holds the parsed reply to saving a phone number: check success first, and show message only when
 * it is 0.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of saving the phone number: success 1, or 0 with a message saying why not.
 */
public class NumInsertBean {

    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
