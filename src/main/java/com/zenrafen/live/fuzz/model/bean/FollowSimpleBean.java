/*
 * Wraps one username. Unlike most beans here it has a setter, so it can also be built locally.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A followed username.
 */
public class FollowSimpleBean {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
