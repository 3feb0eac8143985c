/*
 * Ties together the greenDAO schema at version 16. createAllTables runs the create statement of
 * each of the six DAOs, and the constructor registers the same six DAO classes so their configs
 * end up in daoConfigMap. Each newSession call hands that map to a fresh DaoSession.
 */
package com.zenravel.libesmartvirtualcard.model;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 16): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables and indexes that already exist are kept.
        CardProfileRelDao.createTable(db, ifNotExists);
        ClipBoardDao.createTable(db, ifNotExists);
        GroupActivationsDao.createTable(db, ifNotExists);
        GroupRelDao.createTable(db, ifNotExists);
        ReaderDao.createTable(db, ifNotExists);
        ZoneInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        // schema version
        super(db, 16);
        registerDaoClass(CardProfileRelDao.class);
        registerDaoClass(ClipBoardDao.class);
        registerDaoClass(GroupActivationsDao.class);
        registerDaoClass(GroupRelDao.class);
        registerDaoClass(ReaderDao.class);
        registerDaoClass(ZoneInfoDao.class);
    }
    
    /**
     * Uses the Session identity scope by default.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
