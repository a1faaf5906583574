/*
 * Holds one fan or followed user and converts it into a SimpleUserBean for code that works with
 * that type.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A fan or followed user in a profile list; sum is the diamonds the fan has given.
 */
public class FansInfoBean {

    private String username;
    private String nickname;
    private String image;
    private int iffollow;
    private int sum;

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

    public int getSum() {
        return sum;
    }

    /**
     * Username, nickname, icon (image) and follow status; uid and diamonds keep their defaults.
     */
    public SimpleUserBean toSimpleUserBean() {
        // Builds a new object on each call, so later changes to this bean, such as setIffollow, do
        // not reach users already returned.
        SimpleUserBean user = new SimpleUserBean();
        user.username = username;
        user.nickname = nickname;
        // image maps to the icon field, the name SimpleUserBean uses.
        user.icon = image;
        user.followStatus = iffollow;
        return user;
    }
}
