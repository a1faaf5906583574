/*
 * Parsed story-list reply. list stays null unless filled, so guard it when status is not 1.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.utils.GsonUtil;

import java.util.List;

/**
 * Answer of the story list: status 1 with the stories.
 */
public class StoryResultBean {

    private int status;
    private List<StoryBean> list;

    public int getStatus() {
        return status;
    }

    public List<StoryBean> getList() {
        return list;
    }

    /**
     * Gson JSON of the fields, for logging.
     */
    @Override
    public String toString() {
        // GsonUtil also serialises the nested StoryBean items, so logs show each story's fields.
        return GsonUtil.toJsonString(this);
    }
}
