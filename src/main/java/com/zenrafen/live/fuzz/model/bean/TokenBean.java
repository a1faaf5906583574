/*
 * Holds the single token string returned for the RongCloud connection.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the RongCloud token request.
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
