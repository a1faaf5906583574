/*
 * Immutable event pairing the two hosts of a live room as given to the constructor; subscribers
 * must check each for null before reading it.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event with the two hosts of a live room; either may be null.
 */
public class EventLiveHosts {

    private SimpleUserBean user1;
    private SimpleUserBean user2;

    public EventLiveHosts(SimpleUserBean user1, SimpleUserBean user2) {
        this.user1 = user1;
        this.user2 = user2;
    }

    public SimpleUserBean getUser1() {
        return user1;
    }

    public SimpleUserBean getUser2() {
        return user2;
    }
}
