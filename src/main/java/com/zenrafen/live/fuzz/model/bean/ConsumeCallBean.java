/*
 * Wraps a call charge reply; a missing success reads 0 and counts as a failure.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of a call charge: success 1 and the tokens left.
 */
public class ConsumeCallBean {

    private int success;
    private int tokens;

    public int getSuccess() {
        return success;
    }

    public int getTokens() {
        return tokens;
    }
}
