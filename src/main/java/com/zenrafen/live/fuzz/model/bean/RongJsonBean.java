/*
 * Models the JSON payload of a chat message. One flat set of fields covers every message kind, and
 * type decides which fields mean something. All text fields stay String, even amount and
 * timestamp, so numeric use needs parsing. Only sum and the givers' diamond are numbers. toString
 * serialises the whole object, including the nested Top3Bean list, so a log line shows every field
 * of whatever kind arrived.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

import java.util.List;

/**
 * A chat message sent as JSON text over RongCloud. type says which kind; each kind fills its
 * own fields and the rest stay null. Live top-3 messages carry sum and list.
 */
public class RongJsonBean {

    /**
     * Read type first, because the other fields mean something only for the kind it names.
     */
    private String type;
    private String uType;
    private String username;
    private String name;
    private String nickname;
    private String avatar;
    private String gender;
    private String room;
    /**
     * mess, message and message2 are three separate texts, and nothing in this class links them.
     */
    private String mess;
    private String message;
    private String message2;
    private String image;
    /**
     * amount is text: parse it before any arithmetic.
     */
    private String amount;
    private String host;
    private String h1;
    private String h2;
    private String ish;
    private String timestamp;
    /**
     * sum is an int, so it reads 0 when unset, and 0 can't be told apart from missing.
     */
    private int sum;
    /**
     * Stays null for every kind except top-3 messages, so guard it before iterating.
     */
    private List<Top3Bean> list;

    public String getType() {
        return type;
    }

    public String getuType() {
        return uType;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getRoom() {
        return room;
    }

    public String getMess() {
        return mess;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage2() {
        return message2;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getHost() {
        return host;
    }

    public String getH1() {
        return h1;
    }

    public String getH2() {
        return h2;
    }

    public String getIsh() {
        return ish;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getSum() {
        return sum;
    }

    public List<Top3Bean> getList() {
        return list;
    }

    /**
     * Gson JSON of the fields, for logging.
     */
    @Override
    public String toString() {
        // Delegates to GsonUtil, so the output grows with the size of the nested list.
        return GsonUtil.toJsonString(this);
    }

    /**
     * One of the top three givers of a live room.
     */
    public static class Top3Bean {

        /**
         * Unlike the outer text fields, this giver's diamond is a plain int.
         */
        private String username;
        private String avatar;
        private int diamond;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
