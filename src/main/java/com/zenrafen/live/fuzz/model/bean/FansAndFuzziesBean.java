/*
 * Holds one ranked user shared by several ranking lists. Every counter reads 0 when its list does
 * not send it, so a 0 may mean absent rather than none.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * One row of the fans and fuzzies rankings; each list fills the counters it ranks by.
 */
public class FansAndFuzziesBean {

    private String username;
    private String nickname;
    private String image;
    /**
     * Follow flag from the server; setIffollow lets it be updated locally after a follow change
     * without refetching.
     */
    private int iffollow;
    private int diamonds;
    private int getdiamonds;
    private int senddiamonds;
    private int timesenddiamonds;
    private int followers;
    private int totcount;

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

    public int getDiamonds() {
        return diamonds;
    }

    public int getGetdiamonds() {
        return getdiamonds;
    }

    public int getSenddiamonds() {
        return senddiamonds;
    }

    public int getTimesenddiamonds() {
        return timesenddiamonds;
    }

    public int getFollowers() {
        return followers;
    }

    public int getTotcount() {
        return totcount;
    }
}
