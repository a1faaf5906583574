/*
 * Holds the data for one room or call session as plain fields with getters and setters: room
 * number, recording details, the counterpart's profile, free and purchased time, diamond amounts,
 * status and timeout settings, plus an optional GiftBean. It is Serializable, and every field type
 * it holds (primitives, String, String arrays, GiftBean) is Serializable too, so an instance can
 * be passed whole. A few members hold client-side state rather than received data: fileName, the
 * fromFriend/toFriend pair and fromCall. getPrivateCallType fills in a default on first read, and
 * toString hands the whole object to GsonUtil.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.text.TextUtils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.utils.GsonUtil;

import java.io.Serializable;

public class GetRoomBean implements Serializable {

    private String room_no;
    private String recording_url;
    private int recording_time;
    private int recording_flag;

    private String cost_username;
    private String cost_username2;
    private String name;
    private String nickname;
    private int room_type;
    private int gender;
    private String icon;
    private String country_code;
    private String country;
    private String city;

    private int freetime;
    private int freetime2;
    private int purchasetime;

    private int diamonds;
    private int diamonds2;

    private int type;

    private int status;
    private int takedelay;
    private int takescreen;
    private String timeout_message;
    /**
     * Kept as a raw String array next to timeout_message; nothing in this class parses or checks
     * its entries, and it stays null until set.
     */
    private String[] timeout;

    private GiftBean gift;

    /**
     * The field name keeps its capital P as written, so anything that maps fields by name sees
     * PrivateCallType, not privateCallType.
     */
    private String PrivateCallType;

    /**
     * Lazily defaults: when the field is null or empty, the getter stores "empty_type" into it
     * before returning. A read therefore changes the object, and a later toString or serialization
     * contains that value. Example: a bean holding "" returns "empty_type" and keeps it from then
     * on.
     */
    public String getPrivateCallType() {
        if (TextUtils.isEmpty(PrivateCallType)) {
            PrivateCallType = "empty_type";
        }
        return PrivateCallType;
    }

    public void setPrivateCallType(String privateCallType) {
        PrivateCallType = privateCallType;
    }

    public int getFreetime2() {
        return freetime2;
    }

    public void setFreetime2(int freetime2) {
        this.freetime2 = freetime2;
    }

    public String[] getTimeout() {
        return timeout;
    }

    public void setTimeout(String[] timeout) {
        this.timeout = timeout;
    }

    public String getTimeout_message() {
        return timeout_message;
    }

    public void setTimeout_message(String timeout_message) {
        this.timeout_message = timeout_message;
    }

    /**
     * Public and initialised to an empty string rather than null; it can be read directly or
     * through getFileName.
     */
    public String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * setFromFriend assigns only this flag, while fromFriend() and toFriend() set both flags
     * together so exactly one of them is true.
     */
    public boolean fromFriend = false;

    public void setFromFriend(boolean fromFriend) {
        this.fromFriend = fromFriend;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTakedelay() {
        return takedelay;
    }

    public void setTakedelay(int takedelay) {
        this.takedelay = takedelay;
    }

    public int getTakescreen() {
        return takescreen;
    }

    public void setTakescreen(int takescreen) {
        this.takescreen = takescreen;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getDiamonds2() {
        return diamonds2;
    }

    public void setDiamonds2(int diamonds2) {
        this.diamonds2 = diamonds2;
    }

    public int getFreetime() {
        return freetime;
    }

    public void setFreetime(int freetime) {
        this.freetime = freetime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getPurchasetime() {
        return purchasetime;
    }

    public void setPurchasetime(int purchasetime) {
        this.purchasetime = purchasetime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCost_username() {
        return cost_username;
    }

    public void setCost_username(String cost_username) {
        this.cost_username = cost_username;
    }

    public String getCost_username2() {
        return cost_username2;
    }

    public void setCost_username2(String cost_username2) {
        this.cost_username2 = cost_username2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    /**
     * Returns the same mipmap resource id for every instance; no field, gender included, is
     * consulted.
     */
    public int getDefaultHead() {
        return R.mipmap.fuzz_icon_avatar_boy;
    }

    public String getRecording_url() {
        return recording_url;
    }

    public void setRecording_url(String recording_url) {
        this.recording_url = recording_url;
    }

    public int getRecording_flag() {
        return recording_flag;
    }

    public void setRecording_flag(int recording_flag) {
        this.recording_flag = recording_flag;
    }

    public int getRecording_time() {
        return recording_time;
    }

    public void setRecording_time(int recording_time) {
        this.recording_time = recording_time;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    /**
     * Sets fromFriend and clears toFriend; toFriend() does the reverse. Calling one after the
     * other leaves only the last call's flag set.
     */
    public void fromFriend() {
        fromFriend = true;
        toFriend = false;
    }

    public boolean toFriend = false;

    public void toFriend() {
        fromFriend = false;
        toFriend = true;
    }

    public boolean isFromFriend() {
        return fromFriend;
    }

    public boolean isToFriend() {
        return toFriend;
    }

    /**
     * Private with its own setter and defaulting to false; fromFriend() and toFriend() leave it
     * untouched.
     */
    private boolean fromCall = false;

    public boolean isFromCall() {
        return fromCall;
    }

    public void setFromCall(boolean fromCall) {
        this.fromCall = fromCall;
    }

    /**
     * Delegates entirely to GsonUtil.toJsonString, so the text form follows whatever that helper
     * produces.
     */
    @Override
    public String toString() {
        return GsonUtil.toJsonString(this);
    }
}
