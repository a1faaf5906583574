/*
 * GreenDAO entity for one block record: each row pairs the owning account, selfname, with one
 * blocked username. It holds no logic, only the id and the two names with their accessors.
 */
package com.zenrafen.live.fuzz.model.greendaobean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A user "blockusername" blocked by the account "selfname" (table BLOCK_LIST_GREEN).
 */
@Entity
public class BlockListGreen {

    /**
     * A Long rather than a long, so a new record can carry null and let the database assign the
     * autoincrement id on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String selfname;
    private String blockusername;

    /**
     * Pass null as id when building a new row, and an existing id to refer to a stored one.
     */
    public BlockListGreen(Long id, String selfname, String blockusername) {
        this.id = id;
        this.selfname = selfname;
        this.blockusername = blockusername;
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

    public String getBlockusername() {
        return this.blockusername;
    }

    public void setBlockusername(String blockusername) {
        this.blockusername = blockusername;
    }
}
