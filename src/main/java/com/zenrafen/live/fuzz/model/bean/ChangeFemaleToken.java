/*
 * Immutable event: the balance is fixed at construction and read by subscribers through getToken.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event carrying the current user's new token balance during a one-to-one call.
 */
public class ChangeFemaleToken {

    private int token;

    public ChangeFemaleToken(int token) {
        this.token = token;
    }

    public int getToken() {
        return token;
    }
}
