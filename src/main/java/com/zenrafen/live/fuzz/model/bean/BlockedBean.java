/*
 * Describes one blocked user read from the block list reply; with no setters, only parsing fills
 * it.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.R;

/**
 * One entry of the block list; the list screens keep the entries of type 1.
 */
public class BlockedBean {

    private String username;
    private String nickname;
    private String image;
    private String country;
    private String countrycode;
    /**
     * A missing type reads 0, so such entries are dropped by the type-1 filter.
     */
    private int type;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public int getType() {
        return type;
    }

    /**
     * Placeholder avatar resource id used until the image loads or when there is none.
     */
    public int getDefaultHead() {
        // Always the same resource, whatever the entry's fields hold.
        return R.mipmap.fuzz_icon_avatar_boy;
    }
}
