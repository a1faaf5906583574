/*
 * Holds one online user's profile, diamond count and call price for the discovery list. It has no
 * setters, so outside code can only read the values it was filled with.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

/**
 * A user online for discovery calls; online_gift_amount is the call price, 0 when free.
 */
public class OnlineUserBean implements Serializable {

    private String username;
    private String nickname;
    private String avatar;
    private int gender;
    private String country;
    private String country_code;
    private int diamond;
    /**
     * Compare with 0 to tell a free call from a paid one before charging.
     */
    private int online_gift_amount;
    /**
     * discover_cnt is kept as text, unlike the numeric diamond, so parse it before doing
     * arithmetic.
     */
    private String discover_cnt;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getOnline_gift_amount() {
        return online_gift_amount;
    }

    public String getDiscover_cnt() {
        return discover_cnt;
    }
}
