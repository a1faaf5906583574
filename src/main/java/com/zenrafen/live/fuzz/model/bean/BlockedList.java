/*
 * Wraps the block list reply. list is null when the key is absent, so check success and null
 * before iterating.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.List;

/**
 * Block list answer; success 1 when the list is valid.
 */
public class BlockedList {

    private int success;
    private List<BlockedBean> list;

    public int getSuccess() {
        return success;
    }

    public List<BlockedBean> getList() {
        return list;
    }
}
