/*
 * A user profile plus counters and the current user's relation to that user, kept in one mutable
 * object. Unlike most replies here it has setters for nearly every field, so screens can adjust
 * counts and flags locally after a follow, block, gift or charge change instead of reloading.
 * image, gender, country and countrycode stay read-only. Because the class is Serializable, a copy
 * sent in an Intent does not share later updates with the original.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

/**
 * A user's profile with counters and the relation to the current user (ifblock, iffollow,
 * message charge). Serializable to travel in an Intent.
 */
public class UserInfoBean implements Serializable {

    private String username;
    private String nickname;
    private String image;
    private int gender;
    private String country;
    private String countrycode;
    private int diamonds;
    /**
     * follower and following are plain counters, adjusted by hand through their setters when a
     * follow changes.
     */
    private int follower;
    private int following;
    private int senddiamonds;
    /**
     * ifblock and iffollow are int flags rather than booleans, matching the other beans.
     */
    private int ifblock;
    private int iffollow;
    /**
     * msg_charge is an int flag while charge_amount, the price, is text, so parse charge_amount
     * before comparing it with a balance.
     */
    private int msg_charge;
    private String charge_amount;
    private int giftBoxAmount;
    /**
     * alertMsg and blockMsg are display texts, and each can be replaced through its setter.
     */
    private String alertMsg;
    private String blockMsg;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public int getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getSenddiamonds() {
        return senddiamonds;
    }

    public void setSenddiamonds(int senddiamonds) {
        this.senddiamonds = senddiamonds;
    }

    public int getIfblock() {
        return ifblock;
    }

    public void setIfblock(int ifblock) {
        this.ifblock = ifblock;
    }

    public int getIffollow() {
        return iffollow;
    }

    public void setIffollow(int iffollow) {
        this.iffollow = iffollow;
    }

    public int getMsg_charge() {
        return msg_charge;
    }

    public void setMsg_charge(int msg_charge) {
        this.msg_charge = msg_charge;
    }

    public String getCharge_amount() {
        return charge_amount;
    }

    public void setCharge_amount(String charge_amount) {
        this.charge_amount = charge_amount;
    }

    public int getGiftBoxAmount() {
        return giftBoxAmount;
    }

    public void setGiftBoxAmount(int giftBoxAmount) {
        this.giftBoxAmount = giftBoxAmount;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public String getBlockMsg() {
        return blockMsg;
    }

    public void setBlockMsg(String blockMsg) {
        this.blockMsg = blockMsg;
    }
}
