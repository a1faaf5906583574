/*
 * Immutable event: both counts are fixed by the constructor, following first and followers second,
 * so swapping the arguments swaps what subscribers show.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event with the current sizes of the following and follower lists.
 */
public class EventFollowAndFansNUm {

    private int followingNum;
    private int followerNum;

    public EventFollowAndFansNUm(int followingNum, int followerNum) {
        this.followingNum = followingNum;
        this.followerNum = followerNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }
}
