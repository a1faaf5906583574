/*
 * Immutable event naming follower and followed. username1 is the one who followed and username2
 * the one followed, so argument order matters.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: username1 followed username2 in a one-to-one room.
 */
public class EventFollowBean {

    private String username1;
    private String username2;

    public EventFollowBean(String username1, String username2) {
        this.username1 = username1;
        this.username2 = username2;
    }

    public String getUsername1() {
        return username1;
    }

    public String getUsername2() {
        return username2;
    }
}
