/*
 * GreenDAO entity for one stored chat message, scoped to the local account selfname and the
 * partner username, so several accounts can share one table. Besides the text and image it keeps
 * the partner's nickname, avatar and gender as they were when stored, plus int flags for local
 * reading, direction and the partner's read receipt. Every field has a setter, so a stored row can
 * be changed in place, for example setting read to 1 once seen.
 */
package com.zenrafen.live.fuzz.model.greendaobean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One stored chat message of the account "selfname" with the partner "username" (table
 * MESSAGE_GREEN). read is 0 until the message is seen, sender is 0 for messages sent by self, and
 * read2 turns 1 when the partner's read receipt arrives.
 */
@Entity
public class MessageGreen {

    /**
     * A Long so that null on insert lets the database assign the id.
     */
    @Id(autoincrement = true)
    private Long id;
    private long date;
    private String selfname;
    private String username;
    private String nickname;
    private String avatar;
    private int gender;
    private String message;
    private String image;
    private int type;
    private int read;
    /**
     * A test such as sender == 0 picks out the account's own messages.
     */
    private int sender;
    /**
     * The partner-side counterpart of read, which only matters for messages with sender 0.
     */
    private int read2;

    /**
     * Arguments follow field order. Swapping the int flags read, sender and read2 still compiles
     * but stores the wrong values.
     */
    public MessageGreen(Long id, long date, String selfname, String username, String nickname,
            String avatar, int gender, String message, String image, int type, int read, int sender,
            int read2) {
        this.id = id;
        this.date = date;
        this.selfname = selfname;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.message = message;
        this.image = image;
        this.type = type;
        this.read = read;
        this.sender = sender;
        this.read2 = read2;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSelfname() {
        return this.selfname;
    }

    public void setSelfname(String selfname) {
        this.selfname = selfname;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return this.read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSender() {
        return this.sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getRead2() {
        return this.read2;
    }

    public void setRead2(int read2) {
        this.read2 = read2;
    }
}
