/*
 * Parsed screenshot-share reply. token and diamond are the amounts earned on success, while
 * message and alertmsg are two separate texts that may be shown.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a screenshot share: success 1 with the tokens and diamonds earned.
 */
public class ShareScreenBean {

    private int success;
    private String message;
    private String alertmsg;
    private int token;
    private int diamond;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getAlertmsg() {
        return alertmsg;
    }

    public int getToken() {
        return token;
    }

    public int getDiamond() {
        return diamond;
    }
}
