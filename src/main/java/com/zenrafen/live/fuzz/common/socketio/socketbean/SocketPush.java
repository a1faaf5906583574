/*
 * Holds a discovery call as a data object wrapping a DataBean. Parsed pushes fill every field,
 * while locally built instances set only name, nickname and cost through the setters and leave the
 * rest null or 0.
 */
package com.zenrafen.live.fuzz.common.socketio.socketbean;

/**
 * A discovery call pushed over the socket, or built locally for the call dialog.
 */
public class SocketPush {

    /**
     * Null until the parser or setData fills it, so readers must check it before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The other user, the room and the call price in tokens (cost).
     */
    public static class DataBean {

        /**
         * Field names follow the JSON keys, snake case included, so renaming one stops it from
         * being filled.
         */
        private String name;
        private String nickname;
        private String icon;
        private int gender;
        private String country;
        private String country_code;
        private String room_no;
        private int cost;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public int getGender() {
            return gender;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getRoom_no() {
            return room_no;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }
    }
}
