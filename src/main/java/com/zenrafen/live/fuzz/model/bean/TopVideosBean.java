/*
 * One ranking row. Only iffollow is writable, so a follow or unfollow can update the row in place
 * without reloading the list.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * One row of the top videos ranking: video count and diamonds total.
 */
public class TopVideosBean {

    private String username;
    private String nickname;
    private String image;
    /**
     * The current user's relation to this row's user, stored as an int flag.
     */
    private int iffollow;
    private int vidCount;
    private int tot;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public int getVidCount() {
        return vidCount;
    }

    public int getTot() {
        return tot;
    }
}
