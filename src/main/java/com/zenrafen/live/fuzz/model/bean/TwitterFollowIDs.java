package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the Twitter follower ids request; no field is read.
 */
public class TwitterFollowIDs {
}
