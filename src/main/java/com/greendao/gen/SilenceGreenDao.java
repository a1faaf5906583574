/*
 * Maps SilenceGreen objects, an id with username and roomId strings, to the three nullable columns
 * of SILENCE_GREEN for greenDAO and back. Writing goes through bindValues with bind slot = ordinal
 * + 1 and null fields skipped; reading goes through readEntity at cursor column offset + ordinal
 * with NULL mapped to null; after an insert, updateKeyAfterInsert copies the new row id into the
 * entity. All of these and the CREATE TABLE order must agree.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.fuzz.model.greendaobean.SilenceGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SILENCE_GREEN" (silenced users), in greenDAO's generated form.
 */
public class SilenceGreenDao extends AbstractDao<SilenceGreen, Long> {

    public static final String TABLENAME = "SILENCE_GREEN";

    /**
     * Properties of entity SilenceGreen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        /**
         * The field name is roomId while the SQL column is ROOM_ID; queries built from this
         * Property use the column name.
         */
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
    }

    public SilenceGreenDao(DaoConfig config) {
        super(config);
    }

    public SilenceGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the positions readEntity relies on: _id 0, USERNAME 1, ROOM_ID
        // 2.
        db.execSQL("CREATE TABLE " + constraint + "\"SILENCE_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT ," + // 1: username
                "\"ROOM_ID\" TEXT);"); // 2: roomId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SILENCE_GREEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SilenceGreen entity) {
        // Cleared so no value from the previous entity survives in a slot that this entity leaves
        // null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            // roomId is ordinal 2, so it binds to slot 3.
            stmt.bindString(3, roomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SilenceGreen entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SilenceGreen readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so SQL NULL becomes a null field; with offset
        // 0, roomId is read from column 2.
        SilenceGreen entity = new SilenceGreen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // roomId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SilenceGreen entity, int offset) {
        // Updates an existing entity in place, reading the same positions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SilenceGreen entity, long rowId) {
        // Gives the entity the id SQLite chose, so it now counts as having a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SilenceGreen entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SilenceGreen entity) {
        // False for an entity built with a null id that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
