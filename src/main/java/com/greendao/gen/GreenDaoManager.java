/*
 * Opens the "fuzz-db" database through FuzzSqliteOpenHelper with the App context, and keeps one
 * DaoMaster and one DaoSession over its writable handle for every caller.
 */
package com.greendao.gen;

import com.zenrafen.live.fuzz.common.App;

public class GreenDaoManager {
    /**
     * Holder idiom: the JVM initializes this class, which builds the instance and opens the
     * database, on the first getInstance call only, and does so once even with concurrent callers.
     */
    private static class SingleInstanceHolder {
        private static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    //单例
    public static GreenDaoManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private GreenDaoManager(){
        init();
    }


    private void init(){
        FuzzSqliteOpenHelper mHelper = new FuzzSqliteOpenHelper(App.getContext(), "fuzz-db", null);
        mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoMaster getmDaoMaster() {
        return mDaoMaster;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
