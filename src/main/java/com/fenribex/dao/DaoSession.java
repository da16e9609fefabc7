package com.fenribex.dao;

import a.a.a.b.d;
import a.a.a.c.a_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Session that owns one DAO per entity type, each built from a copy of the master's config with
 * the requested identity scope.
 */
public class DaoSession extends c_2 {

    private final a_2 fileDownloadConfig;

    private final a_2 torrentDownloadConfig;

    private final a_2 torrentFileConfig;

    private final a_2 webHistoryConfig;

    private final a_2 favoriteSiteConfig;

    private final a_2 browsingHistoryConfig;

    private final FileDownloadEntityDao fileDownloadEntityDao;

    private final TorrentDownloadEntityDao torrentDownloadEntityDao;

    private final TorrentFileEntityDao torrentFileEntityDao;

    private final WebHistoryEntityDao webHistoryEntityDao;

    private final FavoriteSiteEntityDao favoriteSiteEntityDao;

    private final BrowsingHistoryEntityDao browsingHistoryEntityDao;

    /**
     * classMap must hold a config for each DAO class, or the cast result is null and the call that
     * follows throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, d identityScopeType, Map classMap) {
        super(db);

        // The config is copied first, so setting the scope on it does not change the shared master
        // config.
        fileDownloadConfig = ((a_2) classMap.get(FileDownloadEntityDao.class)).a();
        fileDownloadConfig.a(identityScopeType);

        torrentDownloadConfig = ((a_2) classMap.get(TorrentDownloadEntityDao.class)).a();
        torrentDownloadConfig.a(identityScopeType);

        torrentFileConfig = ((a_2) classMap.get(TorrentFileEntityDao.class)).a();
        torrentFileConfig.a(identityScopeType);

        webHistoryConfig = ((a_2) classMap.get(WebHistoryEntityDao.class)).a();
        webHistoryConfig.a(identityScopeType);

        favoriteSiteConfig = ((a_2) classMap.get(FavoriteSiteEntityDao.class)).a();
        favoriteSiteConfig.a(identityScopeType);

        browsingHistoryConfig = ((a_2) classMap.get(BrowsingHistoryEntityDao.class)).a();
        browsingHistoryConfig.a(identityScopeType);

        // The configs must be ready before the DAOs are built, because each DAO takes its config.
        fileDownloadEntityDao = new FileDownloadEntityDao(fileDownloadConfig, this);
        torrentDownloadEntityDao = new TorrentDownloadEntityDao(torrentDownloadConfig, this);
        torrentFileEntityDao = new TorrentFileEntityDao(torrentFileConfig, this);
        webHistoryEntityDao = new WebHistoryEntityDao(webHistoryConfig, this);
        favoriteSiteEntityDao = new FavoriteSiteEntityDao(favoriteSiteConfig, this);
        browsingHistoryEntityDao = new BrowsingHistoryEntityDao(browsingHistoryConfig, this);

        // Registering maps each entity class to its DAO for the session's generic operations.
        registerDao(FileDownloadEntity.class, fileDownloadEntityDao);
        registerDao(TorrentDownloadEntity.class, torrentDownloadEntityDao);
        registerDao(TorrentFileEntity.class, torrentFileEntityDao);
        registerDao(WebHistoryEntity.class, webHistoryEntityDao);
        registerDao(FavoriteSiteEntity.class, favoriteSiteEntityDao);
        registerDao(BrowsingHistoryEntity.class, browsingHistoryEntityDao);
    }

    /**
     * Calls through each config to clear its scope, one call per entity type.
     */
    public void clear() {
        fileDownloadConfig.b().a();
        torrentDownloadConfig.b().a();
        torrentFileConfig.b().a();
        webHistoryConfig.b().a();
        favoriteSiteConfig.b().a();
        browsingHistoryConfig.b().a();
    }

    public BrowsingHistoryEntityDao getBrowsingHistoryEntityDao() {
        return browsingHistoryEntityDao;
    }

    public FavoriteSiteEntityDao getFavoriteSiteEntityDao() {
        return favoriteSiteEntityDao;
    }

    public FileDownloadEntityDao getFileDownloadEntityDao() {
        return fileDownloadEntityDao;
    }

    public TorrentDownloadEntityDao getTorrentDownloadEntityDao() {
        return torrentDownloadEntityDao;
    }

    public TorrentFileEntityDao getTorrentFileEntityDao() {
        return torrentFileEntityDao;
    }

    public WebHistoryEntityDao getWebHistoryEntityDao() {
        return webHistoryEntityDao;
    }

}
