/*
 * Holds the greenDAO session for the mps_url table. It clones the shared UrlEntityDao config so
 * this session gets its own identity scope of the given type, then builds the DAO on that config
 * and registers it for UrlEntity.
 */
package com.fenribex.mps.dao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDaoSession;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final UrlEntityDao urlEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        daoConfig = ((DaoConfig) daoConfigMap.get(UrlEntityDao.class)).clone();
        daoConfig.initIdentityScope(type);

        urlEntityDao = new UrlEntityDao(daoConfig, this);

        registerDao(UrlEntity.class, urlEntityDao);
    }
    
    public void clear() {
        daoConfig.getIdentityScope().clear();
    }

    public UrlEntityDao getUrlEntityDao() {
        return urlEntityDao;
    }

}
