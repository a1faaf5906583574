/*
 * Parsed invite summary. inviteList has no initializer, so it stays null unless filled; check it
 * before iterating.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.List;

/**
 * Invite summary: tokens earned by inviting and the invited usernames.
 */
public class ProfileInviteBean {

    private int inviteAmount;
    private List<String> inviteList;

    public int getInviteAmount() {
        return inviteAmount;
    }

    public List<String> getInviteList() {
        return inviteList;
    }
}
