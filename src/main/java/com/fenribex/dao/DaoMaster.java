package com.fenribex.dao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.AbstractDaoMaster;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the schema version and creates, drops and registers every DAO table together.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes the open helper call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 11;

    /**
     * The table order here should match dropAllTables and the DAO registrations in the
     * constructor.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FileDownloadEntityDao.createTable(db, ifNotExists);
        TorrentDownloadEntityDao.createTable(db, ifNotExists);
        TorrentFileEntityDao.createTable(db, ifNotExists);
        WebHistoryEntityDao.createTable(db, ifNotExists);
        FavoriteSiteEntityDao.createTable(db, ifNotExists);
        BrowsingHistoryEntityDao.createTable(db, ifNotExists);
    }
 
    /**
     * With ifExists set to false, dropping a missing table can fail.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FileDownloadEntityDao.dropTable(db, ifExists);
        TorrentDownloadEntityDao.dropTable(db, ifExists);
        TorrentFileEntityDao.dropTable(db, ifExists);
        WebHistoryEntityDao.dropTable(db, ifExists);
        FavoriteSiteEntityDao.dropTable(db, ifExists);
        BrowsingHistoryEntityDao.dropTable(db, ifExists);
    }
 
    /**
     * Every DAO class registered here must also be created in DaoSession, because its constructor
     * looks each one up by class.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileDownloadEntityDao.class);
        registerDaoClass(TorrentDownloadEntityDao.class);
        registerDaoClass(TorrentFileEntityDao.class);
        registerDaoClass(WebHistoryEntityDao.class);
        registerDaoClass(FavoriteSiteEntityDao.class);
        registerDaoClass(BrowsingHistoryEntityDao.class);
    }
 
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
 
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
 
}
