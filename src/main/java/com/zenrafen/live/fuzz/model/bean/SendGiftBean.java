/*
 * Parsed gift reply. tokens is the remaining balance as a number, but diamonds comes back as text,
 * so convert it before adding it to a total.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a gift: success 1, tokens left and the diamonds given as text.
 */
public class SendGiftBean {

    private int success;
    private String message;
    private int tokens;
    private String diamonds;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTokens() {
        return tokens;
    }

    public String getDiamonds() {
        return diamonds;
    }
}
