/*
 * Builds the working set of DAOs for one session. For each of the six DAO classes it clones the
 * shared config from DaoMaster's map and initialises the clone's identity scope with the requested
 * type. It then constructs the DAO on that config and registers it under its entity class, so two
 * sessions from the same master never share an identity scope. Getters exist for four of the DAOs;
 * ClipBoardDao and ZoneInfoDao have none here.
 */
package com.zenravel.libesmartvirtualcard.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig cardProfileRelConfig;
    private final DaoConfig clipBoardConfig;
    private final DaoConfig groupActivationsConfig;
    private final DaoConfig groupRelConfig;
    private final DaoConfig readerConfig;
    private final DaoConfig zoneInfoConfig;

    private final CardProfileRelDao cardProfileRelDao;
    private final ClipBoardDao clipBoardDao;
    private final GroupActivationsDao groupActivationsDao;
    private final GroupRelDao groupRelDao;
    private final ReaderDao readerDao;
    private final ZoneInfoDao zoneInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<?
            extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must contain this DAO class, which DaoMaster's registerDaoClass calls provide;
        // otherwise get returns null and clone throws.
        cardProfileRelConfig = daoConfigMap.get(CardProfileRelDao.class).clone();
        cardProfileRelConfig.initIdentityScope(type);

        clipBoardConfig = daoConfigMap.get(ClipBoardDao.class).clone();
        clipBoardConfig.initIdentityScope(type);

        groupActivationsConfig = daoConfigMap.get(GroupActivationsDao.class).clone();
        groupActivationsConfig.initIdentityScope(type);

        groupRelConfig = daoConfigMap.get(GroupRelDao.class).clone();
        groupRelConfig.initIdentityScope(type);

        readerConfig = daoConfigMap.get(ReaderDao.class).clone();
        readerConfig.initIdentityScope(type);

        zoneInfoConfig = daoConfigMap.get(ZoneInfoDao.class).clone();
        zoneInfoConfig.initIdentityScope(type);

        // Each DAO gets its own cloned config plus this session, so its caching follows the
        // session's identity scope.
        cardProfileRelDao = new CardProfileRelDao(cardProfileRelConfig, this);
        clipBoardDao = new ClipBoardDao(clipBoardConfig, this);
        groupActivationsDao = new GroupActivationsDao(groupActivationsConfig, this);
        groupRelDao = new GroupRelDao(groupRelConfig, this);
        readerDao = new ReaderDao(readerConfig, this);
        zoneInfoDao = new ZoneInfoDao(zoneInfoConfig, this);

        // Maps each entity class to its DAO for generic session calls; Reader2, not a class named
        // Reader, is the entity ReaderDao handles.
        registerDao(CardProfileRel.class, cardProfileRelDao);
        registerDao(ClipBoard.class, clipBoardDao);
        registerDao(GroupActivation.class, groupActivationsDao);
        registerDao(GroupRel.class, groupRelDao);
        registerDao(Reader2.class, readerDao);
        registerDao(ZoneInfo.class, zoneInfoDao);
    }

    public CardProfileRelDao getCardProfileRelDao() {
        return cardProfileRelDao;
    }

    public GroupActivationsDao getGroupActivationsDao() {
        return groupActivationsDao;
    }

    public GroupRelDao getGroupRelDao() {
        return groupRelDao;
    }

    public ReaderDao getReaderDao() {
        return readerDao;
    }
}
