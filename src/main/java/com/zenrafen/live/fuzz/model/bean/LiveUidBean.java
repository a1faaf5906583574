/*
 * Holds the two host uids as text and parses them to longs on each call for comparison.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.text.TextUtils;

/**
 * The Agora uids of the two hosts now in a live room, as text like LiverBean.RoomBean.
 */
public class LiveUidBean {

    private String agora_uid1;
    private String agora_uid2;

    /**
     * "" or null gives 0.
     */
    public long getLongUid1() {
        // Non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(agora_uid1) ? 0 : Long.parseLong(agora_uid1);
    }

    public long getLongUid2() {
        return TextUtils.isEmpty(agora_uid2) ? 0 : Long.parseLong(agora_uid2);
    }

    /**
     * True when uid is one of the two hosts.
     */
    public boolean isContains(long uid) {
        // An empty uid reads 0, so isContains(0) is true whenever either uid is missing.
        return uid == getLongUid1() || uid == getLongUid2();
    }
}
