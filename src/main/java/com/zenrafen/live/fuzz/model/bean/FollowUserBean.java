/*
 * Holds one user row of the friend, follow or search lists, all as text; contains lets a list be
 * built without repeated usernames.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A friend, followed or searched user; ifFriends "1" marks a friend. date is the server's
 * date text.
 */
public class FollowUserBean implements Serializable {

    private String username;
    private String nickname;
    private String image;
    private String country;
    private String countrycode;
    /**
     * A String, not a boolean, so test it with "1".equals(...) to avoid calling a method on null.
     */
    private String ifFriends;
    private String date;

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

    public String getIfFriends() {
        return ifFriends;
    }

    public String getDate() {
        return date;
    }

    /**
     * Placeholder avatar resource id used until the image loads or when there is none.
     */
    public int getDefaultHead() {
        return R.mipmap.fuzz_icon_avatar_boy;
    }

    /**
     * Merges this user into list: true when list already holds an entry with the same username,
     * otherwise this bean is appended and false is returned.
     */
    public boolean contains(ArrayList<FollowUserBean> list) {
        for (FollowUserBean bean : list) {
            // Null usernames in the list are skipped, and a bean whose own username is null never
            // matches, so it is always appended.
            if (bean.username != null && bean.username.equals(username)) {
                return true;
            }
        }
        // A side effect despite the name: for example, list [a, b] with this c ends as [a, b, c]
        // and returns false.
        list.add(this);
        return false;
    }
}
