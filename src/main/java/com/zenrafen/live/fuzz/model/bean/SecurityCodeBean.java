/*
 * Parsed reply to a security code request: code means something only when success is 1, otherwise
 * show message.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the security code request: success 1 with the new code, or a message saying why not.
 */
public class SecurityCodeBean {

    private int success;
    private String code;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
