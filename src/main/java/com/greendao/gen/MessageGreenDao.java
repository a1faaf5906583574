/*
 * Maps MessageGreen objects to the thirteen columns of MESSAGE_GREEN for greenDAO and back. Object
 * fields (id and the six strings) are nullable and bound only when non-null, while the primitive
 * fields date, gender, type, read, sender and read2 are NOT NULL columns and are always bound. The
 * Properties ordinal, the CREATE TABLE position, the bind slot (ordinal + 1) and the cursor offset
 * (offset + ordinal) must stay aligned. greenDAO's AbstractDao drives the calls: bindValues on
 * insert and update, readEntity and readKey on load, updateKeyAfterInsert after an insert.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_GREEN" (chat messages), in greenDAO's generated form.
 */
public class MessageGreenDao extends AbstractDao<MessageGreen, Long> {

    public static final String TABLENAME = "MESSAGE_GREEN";

    /**
     * Properties of entity MessageGreen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class rather than Long.class marks a primitive field, which is why its column is
         * created NOT NULL and read without an isNull check.
         */
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Selfname = new Property(2, String.class, "selfname", false, "SELFNAME");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property Message = new Property(7, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Read = new Property(10, int.class, "read", false, "READ");
        public final static Property Sender = new Property(11, int.class, "sender", false, "SENDER");
        /**
         * Ordinal 12 is the last column; a new property would take ordinal 13, bind slot 14 and
         * cursor offset offset + 13.
         */
        public final static Property Read2 = new Property(12, int.class, "read2", false, "READ2");
    }

    public MessageGreenDao(DaoConfig config) {
        super(config);
    }

    public MessageGreenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing MESSAGE_GREEN table is left as it is, so columns added
        // to this statement later do not appear in it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_GREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"SELFNAME\" TEXT ," + // 2: selfname
                "\"USERNAME\" TEXT ," + // 3: username
                "\"NICKNAME\" TEXT ," + // 4: nickname
                "\"AVATAR\" TEXT ," + // 5: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 6: gender
                "\"MESSAGE\" TEXT ," + // 7: message
                "\"IMAGE\" TEXT ," + // 8: image
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"READ\" INTEGER NOT NULL ," + // 10: read
                "\"SENDER\" INTEGER NOT NULL ," + // 11: sender
                "\"READ2\" INTEGER NOT NULL);"); // 12: read2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_GREEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageGreen entity) {
        // Clears bindings left from the previous entity so a skipped null field is inserted as
        // NULL instead of the earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving slot 1 NULL lets AUTOINCREMENT choose the row id for a new message.
            stmt.bindLong(1, id);
        }
        // Primitive, so never null; date has ordinal 1 and goes to slot 2.
        stmt.bindLong(2, entity.getDate());

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(3, selfname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        // Gender is ordinal 6, so bind slot 7; the getter's int widens to long for bindLong.
        stmt.bindLong(7, entity.getGender());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(8, message);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
        // Slots 10 to 13 hold ordinals 9 to 12 (type, read, sender, read2), always bound because
        // their columns are NOT NULL.
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getRead());
        stmt.bindLong(12, entity.getSender());
        stmt.bindLong(13, entity.getRead2());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageGreen entity) {
        // Same sequence as the DatabaseStatement overload, for Android's SQLiteStatement; a change
        // to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());

        String selfname = entity.getSelfname();
        if (selfname != null) {
            stmt.bindString(3, selfname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        stmt.bindLong(7, entity.getGender());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(8, message);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getRead());
        stmt.bindLong(12, entity.getSender());
        stmt.bindLong(13, entity.getRead2());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageGreen readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; nullable columns pass null for SQL NULL,
        // while the NOT NULL ones are read directly. Example: with offset 0, gender comes from
        // column 6 and read2 from column 12.
        MessageGreen entity = new MessageGreen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // selfname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.getInt(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // message
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // read
            cursor.getInt(offset + 11), // sender
            cursor.getInt(offset + 12) // read2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageGreen entity, int offset) {
        // Refills an existing entity in place, as on a refresh, using the same column positions as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setSelfname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setRead(cursor.getInt(offset + 10));
        entity.setSender(cursor.getInt(offset + 11));
        entity.setRead2(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageGreen entity, long rowId) {
        // Stores the SQLite row id so the entity now has a key; hasKey returns true from here on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageGreen entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageGreen entity) {
        // True once an id is set, whether read from the database or assigned after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to a loaded message back with an update.
        return true;
    }

}
