/*
 * Wraps the live room list, which is null when the reply lacks the key.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.List;

/**
 * The list of live rooms.
 */
public class LiveListBean {

    private List<LiveBean> live;

    public List<LiveBean> getLive() {
        return live;
    }
}
