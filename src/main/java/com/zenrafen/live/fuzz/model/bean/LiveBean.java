/*
 * Describes one live session between two talkers: an id and room number, date values, status and
 * type codes, diamond values and a viewer count. Each talker's id, username, nickname, icon and
 * agora_uid are stored as parallel fields suffixed 1 and 2. All fields are private with matching
 * getters and setters and no logic, so whatever fills an instance decides what the values mean. It
 * is Serializable, and because every field is a primitive or a String the whole object serializes
 * without extra work.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

public class LiveBean implements Serializable {

    /**
     * diamonds is stored independently of the d1 and d2 fields; no method derives one from the
     * others.
     */
    private int diamonds;
    private int d1;
    private int d2;

    private int type;

    // 观看人数
    private int watchNum;

    private int id;

    /**
     * create_date and end_date are kept as text, while beat_date below is a long; nothing here
     * converts between them or checks their order.
     */
    private String create_date;

    private String end_date;

    private long beat_date;

    private String room_no;

    /**
     * status and type are plain int codes with no constants or validation here; any value the
     * source supplies is accepted.
     */
    private int status;

    /**
     * The fields ending in 1 and those ending in 2 form two parallel sets, so swapping the sides
     * means moving every field of a set at once.
     */
    private int talker_id1;
    private int talker_id2;

    private String talker_username1;
    private String talker_username2;

    private String talker_nickname1;
    private String talker_nickname2;

    private String talker_icon1;
    private String talker_icon2;

    /**
     * Kept as raw strings here, whereas LiverBean.RoomBean parses its fields of the same names
     * into longs through getUid1 and getUid2.
     */
    private String agora_uid1;
    private String agora_uid2;

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getD1() {
        return d1;
    }

    public void setD1(int d1) {
        this.d1 = d1;
    }

    public int getD2() {
        return d2;
    }

    public void setD2(int d2) {
        this.d2 = d2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public long getBeat_date() {
        return beat_date;
    }

    public void setBeat_date(long beat_date) {
        this.beat_date = beat_date;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }
}
