/*
 * Defines a greenDAO entity with a key and two string columns, username and roomId, plus a
 * constructor that takes every field and a getter and setter for each field.
 */
package com.zenrafen.live.fuzz.model.greendaobean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A user "username" silenced in the live room "roomId" (table SILENCE_GREEN).
 */
@Entity
public class SilenceGreen {

    /**
     * Left null before insert so greenDAO fills in an autoincremented key; each silenced user in
     * each room gets its own row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String username;
    private String roomId;

    public SilenceGreen(Long id, String username, String roomId) {
        this.id = id;
        this.username = username;
        this.roomId = roomId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
