/*
 * Pairs the current on-air room, as an OnairBean, with the list of its watchers. OnairBean carries
 * the room number plus a username and an int for each of two talker slots, and its has1 and has2
 * methods report whether each slot is occupied.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LiveWatchingBean implements Serializable{

    private OnairBean onair;
    /**
     * The list stays null until set, so callers must check it before iterating.
     */
    private List<WatchersBean> watchers;

    public OnairBean getOnair() {
        return onair;
    }

    public void setOnair(OnairBean onair) {
        this.onair = onair;
    }

    public List<WatchersBean> getWatchers() {
        return watchers;
    }

    public void setWatchers(List<WatchersBean> watchers) {
        this.watchers = watchers;
    }

    public static class OnairBean implements Serializable {

        private String room_no;
        private String talker_username1;
        private String talker_username2;

        private int talker_1;
        private int talker_2;

        public String getRoom_no() {
            return room_no;
        }

        public void setRoom_no(String room_no) {
            this.room_no = room_no;
        }

        public String getTalker_username1() {
            return talker_username1;
        }

        public void setTalker_username1(String talker_username1) {
            this.talker_username1 = talker_username1;
        }

        public String getTalker_username2() {
            return talker_username2;
        }

        public void setTalker_username2(String talker_username2) {
            this.talker_username2 = talker_username2;
        }

        public int getTalker_1() {
            return talker_1;
        }

        public void setTalker_1(int talker_1) {
            this.talker_1 = talker_1;
        }

        public int getTalker_2() {
            return talker_2;
        }

        public void setTalker_2(int talker_2) {
            this.talker_2 = talker_2;
        }

        public boolean has1() {
            return !"nobody@host.example".equals(talker_username1) && !TextUtils.isEmpty(talker_username1);
        }

        /**
         * Applies the same test as has1 to talker_username2.
         */
        public boolean has2() {
            return !"nobody@host.example".equals(talker_username2) && !TextUtils.isEmpty(talker_username2);
        }
    }

}
