/*
 * Generic reply returned by many calls. status is the only value meant for logic, while message
 * and timeout_message are only for display.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Plain status answer; message and timeout_message are texts to show.
 */
public class ResultStatus {

    private int status;
    private String message;
    private String timeout_message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeout_message() {
        return timeout_message;
    }
}
