/*
 * Carries an alert text and a delay. The constructor sets only the text, so showDely stays 0
 * unless setShowDely is called before posting.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: an alert with msg to show after showDely milliseconds (0 unless set).
 */
public class EventShowAlert {

    private String msg;
    private int showDely;

    public EventShowAlert(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getShowDely() {
        return showDely;
    }

    public void setShowDely(int showDely) {
        this.showDely = showDely;
    }
}
