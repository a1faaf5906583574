/*
 * Builds, for one session, a DAO for each of the four entities and registers it by entity class so
 * the inherited generic methods can route an entity to its DAO. Each DaoConfig is cloned from the
 * map DaoMaster filled and given its own identity scope, so entities cached by one session are
 * never shared with another. clear empties those caches without touching the database.
 */
package com.greendao.gen;

import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.model.greendaobean.RelationGreen;
import com.zenrafen.live.fuzz.model.greendaobean.SilenceGreen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own copy of the DaoConfig and identity scope. In
 * greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig blockListGreenDaoConfig;
    private final DaoConfig messageGreenDaoConfig;
    private final DaoConfig relationGreenDaoConfig;
    private final DaoConfig silenceGreenDaoConfig;

    private final BlockListGreenDao blockListGreenDao;
    private final MessageGreenDao messageGreenDao;
    private final RelationGreenDao relationGreenDao;
    private final SilenceGreenDao silenceGreenDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class DaoMaster did not register, and clone then throws. The
        // clone keeps initIdentityScope and clearIdentityScope from affecting DaoMaster's shared
        // config.
        blockListGreenDaoConfig = daoConfigMap.get(BlockListGreenDao.class).clone();
        blockListGreenDaoConfig.initIdentityScope(type);

        messageGreenDaoConfig = daoConfigMap.get(MessageGreenDao.class).clone();
        messageGreenDaoConfig.initIdentityScope(type);

        relationGreenDaoConfig = daoConfigMap.get(RelationGreenDao.class).clone();
        relationGreenDaoConfig.initIdentityScope(type);

        silenceGreenDaoConfig = daoConfigMap.get(SilenceGreenDao.class).clone();
        silenceGreenDaoConfig.initIdentityScope(type);

        // AbstractDao takes the identity scope from its config when constructed, so every config
        // must have its scope set above before its DAO is built here.
        blockListGreenDao = new BlockListGreenDao(blockListGreenDaoConfig, this);
        messageGreenDao = new MessageGreenDao(messageGreenDaoConfig, this);
        relationGreenDao = new RelationGreenDao(relationGreenDaoConfig, this);
        silenceGreenDao = new SilenceGreenDao(silenceGreenDaoConfig, this);

        registerDao(BlockListGreen.class, blockListGreenDao);
        registerDao(MessageGreen.class, messageGreenDao);
        registerDao(RelationGreen.class, relationGreenDao);
        registerDao(SilenceGreen.class, silenceGreenDao);
    }

    /** Drops the cached entities of every DAO, so later reads go to the database. */
    public void clear() {
        // Objects already handed out stay valid but are no longer returned from the cache; the
        // next load by key reads a fresh row.
        blockListGreenDaoConfig.clearIdentityScope();
        messageGreenDaoConfig.clearIdentityScope();
        relationGreenDaoConfig.clearIdentityScope();
        silenceGreenDaoConfig.clearIdentityScope();
    }

    public BlockListGreenDao getBlockListGreenDao() {
        return blockListGreenDao;
    }

    public MessageGreenDao getMessageGreenDao() {
        return messageGreenDao;
    }

    public RelationGreenDao getRelationGreenDao() {
        return relationGreenDao;
    }

    public SilenceGreenDao getSilenceGreenDao() {
        return silenceGreenDao;
    }
}
