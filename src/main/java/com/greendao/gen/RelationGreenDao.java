/*
 * Maps RelationGreen objects to the four nullable columns of RELATION_GREEN for greenDAO and back:
 * the id key plus the selfname, username and relation strings. bindValues writes each field to
 * bind slot ordinal + 1 and skips nulls, readEntity reads column offset + ordinal and turns SQL
 * NULL into null, and updateKeyAfterInsert stores the row id SQLite assigned. Properties, CREATE
 * TABLE order, bind slots and cursor offsets must be changed together.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.fuzz.model.greendaobean.RelationGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELATION_GREEN" (relations), in greenDAO's generated form.
 */
public class RelationGreenDao extends AbstractDao<RelationGreen, Long> {

    public static final String TABLENAME = "RELATION_GREEN";

    /**
     * Properties of entity RelationGreen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Selfname = new Property(1, String.class, "selfname", false, "SELFNAME");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        /**
         * Ordinal 3 goes to bind slot 4 and is read at offset + 3.
         */
        public final static Property Relation = new Property(3, String.class, "relation", false, "RELATION");
    }

    public RelationGreenDao(DaoConfig config) {
        super(config);
    }

    public RelationGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists lets callers run this on a database that may already hold the table without
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SELFNAME\" TEXT ," + // 1: selfname
                "\"USERNAME\" TEXT ," + // 2: username
                "\"RELATION\" TEXT);"); // 3: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_GREEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RelationGreen entity) {
        // Reused statements keep earlier values, so bindings are cleared first and each null field
        // below is left as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Without an id, slot 1 stays NULL and AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(4, relation);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationGreen entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
        // same slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(2, selfname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(4, relation);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelationGreen readEntity(Cursor cursor, int offset) {
        // Each column is nullable, so every read is guarded by isNull; with offset 0, relation
        // comes from column 3.
        RelationGreen entity = new RelationGreen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // selfname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // relation
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelationGreen entity, int offset) {
        // Overwrites all fields of an existing entity in place from the same cursor positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelfname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRelation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(RelationGreen entity, long rowId) {
        // Writes the new row id back into the entity, which makes hasKey true and lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RelationGreen entity) {
        // Returns null for a null entity and for one whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RelationGreen entity) {
        // Only the id matters here; the string fields may all be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
