/*
 * Holds a list of maps, each keying strings to lists of MessageGreen records, and is Serializable
 * so it can be passed whole.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListBean implements Serializable {
    /**
     * Starts as an empty ArrayList, but the second constructor and setList store the given
     * reference as is, so null can replace it.
     */
    private List<Map<String, List<MessageGreen>>> list = new ArrayList<>();

    public MessageListBean() {

    }

    public MessageListBean(List<Map<String, List<MessageGreen>>> list) {
        this.list = list;
    }

    public List<Map<String, List<MessageGreen>>> getList() {
        return list;
    }

    public void setList(List<Map<String, List<MessageGreen>>> list) {
        this.list = list;
    }

    /**
     * Builds the text from the list's own toString, which prints each map and, through it, each
     * MessageGreen's toString.
     */
    @Override
    public String toString() {
        return "MessageListBean{" +
                "list=" + list +
                '}';
    }
}
