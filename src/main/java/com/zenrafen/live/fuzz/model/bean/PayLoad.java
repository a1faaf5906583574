/*
 * Holds a pushed notice or invitation and can turn itself into the room data needed to join the
 * call. Only room, username and msg have setters, so callers can rewrite those before use.
 * toRoomBean copies room, username and icon at the moment it is called, so later changes do not
 * reach a bean that was already built.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

/**
 * A pushed invitation or notice. system 1 is a system notice; otherwise type says what
 * the invitation is for (-1/0 one-to-one call, 1-4 live). name is the sender, username the user
 * the invitation is about.
 */
public class PayLoad implements Serializable {

    private int status;
    private int system;
    private int type;
    private String room;
    private String name;
    private String username;
    private String icon;
    private String msg;
    private String system_icon;
    private int system_show;

    public int getStatus() {
        return status;
    }

    public int getSystem() {
        return system;
    }

    public int getType() {
        return type;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSystem_icon() {
        return system_icon;
    }

    public int getSystem_show() {
        return system_show;
    }

    /**
     * Room number, the other user's username and icon for opening the one-to-one room.
     */
    public GetRoomBean toRoomBean() {
        GetRoomBean bean = new GetRoomBean();
        bean.setRoom_no(room);
        // The room's name comes from username, the user the invitation is about, not from name,
        // the sender.
        bean.setName(username);
        bean.setIcon(icon);
        return bean;
    }
}
