/*
 * Carries only the nickname, fixed at construction, so subscribers can display it but cannot
 * identify the user by username.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: the current user followed the user with this nickname.
 */
public class EventLiveFollowBean {

    private String followNickname;

    public EventLiveFollowBean(String followNickname) {
        this.followNickname = followNickname;
    }

    public String getFollowNickname() {
        return followNickname;
    }
}
