/*
 * Defines a greenDAO entity with one key and three string columns, plus a constructor that takes
 * every field and a getter and setter for each field; each row links selfname to username through
 * the relation value.
 */
package com.zenrafen.live.fuzz.model.greendaobean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The relation of the account "selfname" to the chat partner "username" (table RELATION_GREEN);
 * partners with a row here belong to the main conversation list.
 */
@Entity
public class RelationGreen {

    /**
     * Null for a row that has not been stored yet, so greenDAO assigns the next key on insert; a
     * set id refers to a row that already exists.
     */
    @Id(autoincrement = true)
    private Long id;
    private String selfname;
    private String username;
    private String relation;

    /**
     * Takes every column in table order, id first; pass null as id for a new row.
     */
    public RelationGreen(Long id, String selfname, String username, String relation) {
        this.id = id;
        this.selfname = selfname;
        this.username = username;
        this.relation = relation;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getRelation() {
        return this.relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
