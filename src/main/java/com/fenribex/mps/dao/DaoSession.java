package com.fenribex.mps.dao;

import a.a.a.b.d;
import a.a.a.c.a_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Session that holds the one DAO for mps_url; the domain DAOs are not registered here.
 */
public class DaoSession extends c_2 {

    private final a_2 daoConfig;

    private final UrlEntityDao urlEntityDao;

    public DaoSession(SQLiteDatabase db, d type, Map daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope.
        daoConfig = ((a_2) daoConfigMap.get(UrlEntityDao.class)).a();
        daoConfig.a(type);

        urlEntityDao = new UrlEntityDao(daoConfig, this);

        registerDao(UrlEntity.class, urlEntityDao);
    }
    
    public void clear() {
        // Clears the identity scope of this session's config.
        daoConfig.b().a();
    }

    public UrlEntityDao getUrlEntityDao() {
        return urlEntityDao;
    }

}
