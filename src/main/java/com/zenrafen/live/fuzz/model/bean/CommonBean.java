/*
 * Holds one reply of several server calls in a single shape, so callers read only the fields their
 * call fills and treat zero or null as absent.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

import java.util.List;

/**
 * Shared answer of several calls (balances, room requests, products). Which fields are filled
 * depends on the call; absent ints read 0 and absent objects null.
 */
public class CommonBean {

    private int status;
    private String timeout_message;
    private String no;
    private String room;
    private String room_no;
    private int amount;
    private int amount_1;
    private List<String> products;
    /**
     * Nested balance objects; null when the reply has no such key, so callers check before reading
     * the amount.
     */
    private ChangeTokenBean tokens;
    private ChangeDiamondBean diamonds;
    /**
     * Not from the JSON: true until notSelf() marks the balances as another user's.
     */
    private transient boolean self = true;

    public int getStatus() {
        return status;
    }

    public String getTimeout_message() {
        return timeout_message;
    }

    public String getNo() {
        return no;
    }

    public String getRoom() {
        return room;
    }

    public String getRoom_no() {
        return room_no;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmount_1() {
        return amount_1;
    }

    public List<String> getProducts() {
        return products;
    }

    public ChangeTokenBean getTokens() {
        return tokens;
    }

    public ChangeDiamondBean getDiamonds() {
        return diamonds;
    }

    /**
     * Being transient, self is skipped by Gson, and the field initializer keeps it true after
     * parsing; only notSelf changes it, and nothing sets it back.
     */
    public boolean isSelf() {
        return self;
    }

    /**
     * Marks the balances as belonging to another user than the current one.
     */
    public void notSelf() {
        self = false;
    }

    /**
     * Gson JSON of the fields, for logging.
     */
    @Override
    public String toString() {
        // Gson leaves out the transient self flag, so the logged JSON does not show it.
        return GsonUtil.toJsonString(this);
    }
}
