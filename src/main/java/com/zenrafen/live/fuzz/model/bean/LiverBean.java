/*
 * Bundles a live room's two talkers (RoomBean), a list of per-username diamond counts
 * (DiamondsBean) and a list of strings named follow. SimpleUserBean.create reads it. It takes each
 * talker's profile fields from RoomBean, turns the agora_uid strings into numeric uids with
 * getUid1 and getUid2, and finds each talker's diamond count by matching usernames in the diamonds
 * list. Every member type is Serializable, so the whole tree can be serialized.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LiverBean implements Serializable {

    private RoomBean room;
    private List<DiamondsBean> diamonds;
    /**
     * Entries are plain strings that this class does not interpret.
     */
    private List<String> follow;

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public List<DiamondsBean> getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(List<DiamondsBean> diamonds) {
        this.diamonds = diamonds;
    }

    public List<String> getFollow() {
        return follow;
    }

    public void setFollow(List<String> follow) {
        this.follow = follow;
    }

    public static class RoomBean implements Serializable {

        private int talker_id1;
        private int talker_id2;
        private String talker_username1;
        private String talker_username2;
        private String talker_nickname1;
        private String talker_nickname2;
        private String talker_icon1;
        private String talker_icon2;
        private String agora_uid1;
        private String agora_uid2;

        public int getTalker_id1() {
            return talker_id1;
        }

        public void setTalker_id1(int talker_id1) {
            this.talker_id1 = talker_id1;
        }

        public int getTalker_id2() {
            return talker_id2;
        }

        public void setTalker_id2(int talker_id2) {
            this.talker_id2 = talker_id2;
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

        public String getTalker_nickname1() {
            return talker_nickname1;
        }

        public void setTalker_nickname1(String talker_nickname1) {
            this.talker_nickname1 = talker_nickname1;
        }

        public String getTalker_nickname2() {
            return talker_nickname2;
        }

        public void setTalker_nickname2(String talker_nickname2) {
            this.talker_nickname2 = talker_nickname2;
        }

        public String getTalker_icon1() {
            return talker_icon1;
        }

        public void setTalker_icon1(String talker_icon1) {
            this.talker_icon1 = talker_icon1;
        }

        public String getTalker_icon2() {
            return talker_icon2;
        }

        public void setTalker_icon2(String talker_icon2) {
            this.talker_icon2 = talker_icon2;
        }

        public String getAgora_uid1() {
            return agora_uid1;
        }

        public void setAgora_uid1(String agora_uid1) {
            this.agora_uid1 = agora_uid1;
        }

        public String getAgora_uid2() {
            return agora_uid2;
        }

        public void setAgora_uid2(String agora_uid2) {
            this.agora_uid2 = agora_uid2;
        }


        /**
         * Parses agora_uid1 as a decimal long and returns 0 when it is null or empty, so 0 acts as
         * the no-talker value for callers such as SimpleUserBean.create. Example: "12345" gives
         * 12345. A non-numeric string such as "abc" makes Long.parseLong throw
         * NumberFormatException. The parse runs on every call; the result is not cached.
         */
        public long getUid1() {
            return TextUtils.isEmpty(agora_uid1) ? 0 : Long.parseLong(agora_uid1);
        }

        /**
         * Uses the same conversion as getUid1, applied to agora_uid2.
         */
        public long getUid2() {
            return TextUtils.isEmpty(agora_uid2) ? 0 : Long.parseLong(agora_uid2);
        }
    }

    /**
     * One entry of the diamonds list: a username and its diamond count. SimpleUserBean.create
     * compares username with String.equals, so it must be non-null and spelled exactly like the
     * talker username in RoomBean to match.
     */
    public static class DiamondsBean implements Serializable {

        private int diamonds;
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }
    }

}
