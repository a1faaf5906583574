/*
 * Carries one redeem from the socket; both values read 0 when their keys are absent.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Socket data of a redeem: seconds added for the diamonds given.
 */
public class DiscoverReddemBean {

    private int addtime;
    private int diamonds;

    public int getAddtime() {
        return addtime;
    }

    public int getDiamonds() {
        return diamonds;
    }
}
