/*
 * Holds a reply about online status: a status string, an int success code and an int named
 * discoverCallCharge, all with plain getters and setters and no validation.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

public class UpdateOnlineBean {

    private String online_status;
    private int success;
    private int discoverCallCharge;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public int getDiscoverCallCharge() {
        return discoverCallCharge;
    }

    public void setDiscoverCallCharge(int discoverCallCharge) {
        this.discoverCallCharge = discoverCallCharge;
    }

    /**
     * Delegates to GsonUtil.toJsonString, the same helper GetRoomBean uses for its text form.
     */
    @Override
    public String toString() {
        return GsonUtil.toJsonString(this);
    }
}
