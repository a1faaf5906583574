/*
 * A live-room viewer row. cnt holds a number as text, so parse it before sorting or summing: as
 * strings, "12" sorts before "9".
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

/**
 * A viewer of a live room; cnt is the diamonds they gave, as text.
 */
public class WatchersBean implements Serializable {

    private String username;
    private String nick_name;
    private String icon;
    private String cnt;

    public String getUsername() {
        return username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCnt() {
        return cnt;
    }
}
