/*
 * Entry point to the greenDAO schema. It creates or drops the tables for six entity types,
 * registers each DAO class with the base master, and opens DaoSession objects that share its
 * database and config map. The nested open helpers tie SQLite's version checks to SCHEMA_VERSION.
 * DevOpenHelper upgrades by dropping every table and recreating it, so stored rows are lost on any
 * version change.
 */
package com.fenribex.dao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.AbstractDaoMaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to SQLiteOpenHelper; raising it triggers onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 11;

    /**
     * When ifNotExists is false, creating a table that already exists fails.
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
     * Drops in the same order the tables are created; with ifExists false, a missing table makes
     * the drop fail.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FileDownloadEntityDao.dropTable(db, ifExists);
        TorrentDownloadEntityDao.dropTable(db, ifExists);
        TorrentFileEntityDao.dropTable(db, ifExists);
        WebHistoryEntityDao.dropTable(db, ifExists);
        FavoriteSiteEntityDao.dropTable(db, ifExists);
        BrowsingHistoryEntityDao.dropTable(db, ifExists);
    }
 
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // These registrations fill daoConfigMap, which DaoSession's constructor reads by class; a
        // DAO missing here breaks session creation.
        registerDaoClass(FileDownloadEntityDao.class);
        registerDaoClass(TorrentDownloadEntityDao.class);
        registerDaoClass(TorrentFileEntityDao.class);
        registerDaoClass(WebHistoryEntityDao.class);
        registerDaoClass(FavoriteSiteEntityDao.class);
        registerDaoClass(BrowsingHistoryEntityDao.class);
    }
 
    @Override
    public DaoSession newSession() {
        // The default session type is Session identity scope, which caches loaded entities by key
        // for the session's lifetime.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
 
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
 
    /**
     * Abstract because onUpgrade is left to subclasses; onCreate always builds the full schema.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }
 
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // All data is discarded, whatever the old and new version numbers are.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
