/*
 * Wraps one gift-box reply; a missing success reads 0, so it counts as not credited.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of opening a gift box in a chat: success 1 when the gift was credited.
 */
public class MessReceiveGiftBean {

    private int success;

    public int getSuccess() {
        return success;
    }
}
