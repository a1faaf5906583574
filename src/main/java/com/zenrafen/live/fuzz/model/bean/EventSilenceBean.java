/*
 * Immutable event naming the silenced user twice: username identifies them and nickname is the
 * text to display, both fixed at construction.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: the user was silenced in the live room chat.
 */
public class EventSilenceBean {

    private String username;
    private String nickname;

    public EventSilenceBean(String username, String nickname) {
        this.username = username;
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }
}
