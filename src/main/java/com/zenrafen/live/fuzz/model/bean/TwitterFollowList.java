package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the Twitter follower list request; no field is read.
 */
public class TwitterFollowList {
}
