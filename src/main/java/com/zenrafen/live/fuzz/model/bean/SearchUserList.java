/*
 * Extends FollowUserBean with a users list of FollowUserBean entries, which stays null until
 * setUsers is called.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.ArrayList;

public class SearchUserList extends FollowUserBean {

    private ArrayList<FollowUserBean> users;

    public ArrayList<FollowUserBean> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<FollowUserBean> users) {
        this.users = users;
    }
}
