/*
 * Parsed reply to a paid message: only success drives logic, and message is for display.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a paid message: success 1, else message to show.
 */
public class SendMsgChargeBean {

    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
