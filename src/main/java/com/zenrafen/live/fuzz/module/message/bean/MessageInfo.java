/*
 * Holds a username and nickname fixed in the constructor; being Serializable lets it travel as an
 * Intent extra.
 */
package com.zenrafen.live.fuzz.module.message.bean;

import java.io.Serializable;

/**
 * The chat partner a one-to-one chat is opened with.
 */
public class MessageInfo implements Serializable {

    /**
     * Either value may be null; the constructor stores whatever it is given.
     */
    private String username;
    private String nickname;

    public MessageInfo(String username, String nickname) {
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
