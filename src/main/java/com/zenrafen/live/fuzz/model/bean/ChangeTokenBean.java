/*
 * Carries one token balance, set only by the constructor or by parsing, since there is no setter.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Token balance, read from the "tokens" object of a CommonBean or built after a spend, and
 * posted on the EventBus so screens showing the balance refresh.
 */
public class ChangeTokenBean {

    private int token;

    public ChangeTokenBean(int token) {
        this.token = token;
    }

    public int getToken() {
        return token;
    }
}
