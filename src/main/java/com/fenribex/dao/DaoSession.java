/*
 * Holds one DAO per entity type, all bound to a single database and identity scope type. The
 * constructor clones each DaoConfig from the master's map before giving it a scope, so sessions do
 * not share cached entities. It then builds the six DAOs and registers each under its entity class
 * for generic lookups. clear empties every cache without touching the database.
 */
package com.fenribex.dao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDaoSession;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a per-session clone, so its identity scope belongs to this session alone.
     */
    private final DaoConfig fileDownloadConfig;

    private final DaoConfig torrentDownloadConfig;

    private final DaoConfig torrentFileConfig;

    private final DaoConfig webHistoryConfig;

    private final DaoConfig favoriteSiteConfig;

    private final DaoConfig browsingHistoryConfig;

    private final FileDownloadEntityDao fileDownloadEntityDao;

    private final TorrentDownloadEntityDao torrentDownloadEntityDao;

    private final TorrentFileEntityDao torrentFileEntityDao;

    private final WebHistoryEntityDao webHistoryEntityDao;

    private final FavoriteSiteEntityDao favoriteSiteEntityDao;

    private final BrowsingHistoryEntityDao browsingHistoryEntityDao;

    /**
     * classMap must contain a config for each of the six DAO classes; a missing entry gives null,
     * and calling clone on it throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map classMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's shared config unchanged for later
        // sessions.
        fileDownloadConfig = ((DaoConfig) classMap.get(FileDownloadEntityDao.class)).clone();
        fileDownloadConfig.initIdentityScope(identityScopeType);

        torrentDownloadConfig = ((DaoConfig) classMap.get(TorrentDownloadEntityDao.class)).clone();
        torrentDownloadConfig.initIdentityScope(identityScopeType);

        torrentFileConfig = ((DaoConfig) classMap.get(TorrentFileEntityDao.class)).clone();
        torrentFileConfig.initIdentityScope(identityScopeType);

        webHistoryConfig = ((DaoConfig) classMap.get(WebHistoryEntityDao.class)).clone();
        webHistoryConfig.initIdentityScope(identityScopeType);

        favoriteSiteConfig = ((DaoConfig) classMap.get(FavoriteSiteEntityDao.class)).clone();
        favoriteSiteConfig.initIdentityScope(identityScopeType);

        browsingHistoryConfig = ((DaoConfig) classMap.get(BrowsingHistoryEntityDao.class)).clone();
        browsingHistoryConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after their configs have scopes, because each DAO takes its config
        // at construction.
        fileDownloadEntityDao = new FileDownloadEntityDao(fileDownloadConfig, this);
        torrentDownloadEntityDao = new TorrentDownloadEntityDao(torrentDownloadConfig, this);
        torrentFileEntityDao = new TorrentFileEntityDao(torrentFileConfig, this);
        webHistoryEntityDao = new WebHistoryEntityDao(webHistoryConfig, this);
        favoriteSiteEntityDao = new FavoriteSiteEntityDao(favoriteSiteConfig, this);
        browsingHistoryEntityDao = new BrowsingHistoryEntityDao(browsingHistoryConfig, this);

        // Maps entity classes to DAOs so that the base session's generic insert, load and delete
        // calls find the right DAO.
        registerDao(FileDownloadEntity.class, fileDownloadEntityDao);
        registerDao(TorrentDownloadEntity.class, torrentDownloadEntityDao);
        registerDao(TorrentFileEntity.class, torrentFileEntityDao);
        registerDao(WebHistoryEntity.class, webHistoryEntityDao);
        registerDao(FavoriteSiteEntity.class, favoriteSiteEntityDao);
        registerDao(BrowsingHistoryEntity.class, browsingHistoryEntityDao);
    }

    /**
     * Empties only the in-memory caches; later loads read fresh rows from the database.
     */
    public void clear() {
        fileDownloadConfig.getIdentityScope().clear();
        torrentDownloadConfig.getIdentityScope().clear();
        torrentFileConfig.getIdentityScope().clear();
        webHistoryConfig.getIdentityScope().clear();
        favoriteSiteConfig.getIdentityScope().clear();
        browsingHistoryConfig.getIdentityScope().clear();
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
