/*
 * Opens the app database through DaoMaster.OpenHelper, whose onCreate builds all tables, and
 * overrides onUpgrade so stored rows survive a schema version rise.
 */
package com.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper of the app's database: creates all tables on first open and, unlike
 * DaoMaster.DevOpenHelper, keeps the stored rows on a schema upgrade, only adding tables that are
 * missing.
 */
public class FuzzSqliteOpenHelper extends DaoMaster.OpenHelper {

    public FuzzSqliteOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // With ifNotExists true only tables missing from the old database are created; existing
        // tables keep their old columns.
        DaoMaster.createAllTables(db, true);
    }
}
