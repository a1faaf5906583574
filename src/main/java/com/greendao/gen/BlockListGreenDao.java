/*
 * Maps BlockListGreen objects to rows of the BLOCK_LIST_GREEN table for greenDAO and back. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind slots in bindValues and the
 * cursor offsets in readEntity all describe the same three columns, so they must change together:
 * id is ordinal 0, bind slot 1 and cursor column offset + 0. greenDAO's AbstractDao calls
 * bindValues when inserting or updating, readEntity and readKey when loading, and
 * updateKeyAfterInsert once the database has assigned a row id.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLOCK_LIST_GREEN" (blocked users), in greenDAO's generated form.
 */
public class BlockListGreenDao extends AbstractDao<BlockListGreen, Long> {

    public static final String TABLENAME = "BLOCK_LIST_GREEN";

    /**
     * Properties of entity BlockListGreen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; "_id" is the column name used in SQL, while
         * "id" is the entity field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Selfname = new Property(1, String.class, "selfname", false, "SELFNAME");
        public final static Property Blockusername = new Property(2, String.class, "blockusername", false, "BLOCKUSERNAME");
    }

    public BlockListGreenDao(DaoConfig config) {
        super(config);
    }

    public BlockListGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table, so upgrade code can call it repeatedly without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOCK_LIST_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELFNAME\" TEXT ," + // 1: selfname
                "\"BLOCKUSERNAME\" TEXT);"); // 2: blockusername
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOCK_LIST_GREEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlockListGreen entity) {
        // The statement is reused between entities, so old bindings are cleared first; any field
        // skipped below because it is null then stays bound as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column picks a
        // new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }

        String blockusername = entity.getBlockusername();
        if (blockusername != null) {
            stmt.bindString(3, blockusername);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlockListGreen entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's own
        // SQLiteStatement; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }

        String blockusername = entity.getBlockusername();
        if (blockusername != null) {
            stmt.bindString(3, blockusername);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is always
        // read from offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BlockListGreen readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read is guarded by isNull and a SQL NULL becomes a
        // null field; with offset 0, blockusername comes from column 2.
        BlockListGreen entity = new BlockListGreen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selfname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blockusername
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlockListGreen entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelfname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockusername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(BlockListGreen entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so hasKey becomes true and a later
        // update or delete targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BlockListGreen entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlockListGreen entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
