/*
 * Owns one greenDAO session over one SQLite database and offers reads, inserts, updates and
 * deletes for file and torrent downloads, torrent files, web history, favorite sites and browsing
 * history. initialize or initializeForTesting must run before getInstance, which returns null
 * until then; each call replaces the shared instance. The constructor opens the writable database,
 * builds the session and keeps one DAO per table, and every method works through those. Most list
 * readers copy entities into download-core model objects, while browsing history is handed back as
 * entities, and find builds raw SQL to rank visited URLs.
 */
package com.fenribex.db;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition.PropertyCondition;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.dao.BrowsingHistoryEntityDao;
import com.fenribex.dao.DaoMaster;
import com.fenribex.dao.DaoSession;
import com.fenribex.dao.FavoriteSiteEntity;
import com.fenribex.dao.FavoriteSiteEntityDao;
import com.fenribex.dao.FileDownloadEntity;
import com.fenribex.dao.FileDownloadEntityDao;
import com.fenribex.dao.TorrentDownloadEntity;
import com.fenribex.dao.TorrentDownloadEntityDao;
import com.fenribex.dao.TorrentFileEntity;
import com.fenribex.dao.TorrentFileEntityDao;
import com.fenribex.dao.WebHistoryEntity;
import com.fenribex.dao.WebHistoryEntityDao;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.download.core.WebHistory;
import com.fenribex.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbHelper
{
	/**
	 * Null until initialize or initializeForTesting runs; each of those assigns a new instance
	 * here.
	 */
	private static DbHelper sInstance = null;

	/**
	 * Kept so initializeForTesting can hand the same connection the session uses back to its
	 * caller.
	 */
	private SQLiteDatabase mDb;
	private DaoSession mSession;
	private FileDownloadEntityDao mFileDownloadDao;
	private TorrentDownloadEntityDao mTorrentDownloadDao;
	private WebHistoryEntityDao mWebHistoryDao;
	private FavoriteSiteEntityDao mFavoriteSiteDao;
	private TorrentFileEntityDao mTorrentFileDao;
	private BrowsingHistoryEntityDao mBrowsingHistoryDao;
	
	public static DbHelper getInstance()
	{
		return sInstance;
	}

	public static void initialize(Context context)
	{
		sInstance = new DbHelper(context);
	}
	
	/**
	 * Uses greenDAO's DevOpenHelper and its own database name, so the app's database file is not
	 * opened; DevOpenHelper drops and recreates tables on upgrade instead of migrating them.
	 */
	public static SQLiteDatabase initializeForTesting(Context context)
	{
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				context,
				"dm-db-test",
				null);
		sInstance = new DbHelper(helper);
		return sInstance.mDb;
	}
	
	/**
	 * Opens the app database through DaoOpenHelper, so an older file is migrated by its onUpgrade
	 * before any DAO is used.
	 */
	private DbHelper(Context context)
	{
		this(
				new DaoOpenHelper(
						context,
						"dm-db",
						null));
	}
	
	/**
	 * getWritableDatabase creates or upgrades the file first; every DAO then comes from the one
	 * session, so all of them share its identity cache.
	 */
	private DbHelper(DaoMaster.OpenHelper helper)
	{
		mDb = helper.getWritableDatabase();
        mSession = new DaoMaster(mDb).newSession();
        mFileDownloadDao = mSession.getFileDownloadEntityDao();
        mTorrentDownloadDao = mSession.getTorrentDownloadEntityDao();
        mWebHistoryDao = mSession.getWebHistoryEntityDao();
        mFavoriteSiteDao = mSession.getFavoriteSiteEntityDao();
        mTorrentFileDao = mSession.getTorrentFileEntityDao();
        mBrowsingHistoryDao = mSession.getBrowsingHistoryEntityDao();
	}

	/**
	 * Clear cache data
	 */
	public void clear()
	{
		// Empties the session's identity cache, so later loads read rows from the database again
		// instead of returning objects held in memory.
		mSession.clear();
	}
	
	public void deleteAllBrowsingHistory()
	{
		mBrowsingHistoryDao.deleteAll();
	}
	
	/**
	 * Bulk delete of every file row for one torrent; entities already loaded for those rows are
	 * left in the session cache rather than detached.
	 */
	public void deleteAllTorrentFiles(long torrentDownloadId)
	{
		mTorrentFileDao.queryBuilder()
			.where(TorrentFileEntityDao.Properties.TorrentDownloadId.eq(torrentDownloadId))
			.buildDelete()
			.executeDeleteWithoutDetachingEntities();
	}
	
	public void deleteBrowsingHistory(BrowsingHistoryEntity e)
	{
		mBrowsingHistoryDao.delete(e);
	}
	
	public void deleteFavoriteSite(FavoriteSiteEntity favoriteSite)
	{
		mFavoriteSiteDao.delete(favoriteSite);
	}
	
	public void deleteFileDownload(FileDownload download)
	{
		mFileDownloadDao.delete(download);
	}
	
	public void deleteTorrentDownload(TorrentDownload torrent)
	{
		mTorrentDownloadDao.delete(torrent);
	}
	
	public void deleteWebHistory(WebHistory webHistory)
	{
		mWebHistoryDao.delete(webHistory);
	}

	/**
	 * Works in two queries: first it counts browsing history rows per URL, keeps URLs whose URL,
	 * title or description contains query, and takes the limit most frequent; then it loads URL,
	 * title and description for those URLs. With limit 2 and matching URLs a (3 visits), b (1) and
	 * c (2), the first query yields a and c.
	 */
	public List find(String query, int limit)
	{
		String columnId = BrowsingHistoryEntityDao.Properties.Id.columnName;	
		String columnUrl = BrowsingHistoryEntityDao.Properties.Url.columnName;	
		String columnTitle = BrowsingHistoryEntityDao.Properties.Title.columnName;	
		String columnDescription = BrowsingHistoryEntityDao.Properties.Description.columnName;	
		String table = "BROWSING_HISTORY_ENTITY";
		// compute query
		boolean hasQuery = !TextUtils.isEmpty(query);
		String sql = "";
		if (hasQuery)
		{
			// The query is formatted into the SQL text rather than bound as a parameter, so quote
			// characters are stripped; "it's" is searched as "its".
			query = query.replaceAll("'", "");
			query = query.replaceAll("\"", "");
			// Each %% becomes a literal percent sign, giving a pattern such as '%news%' for a
			// substring match; count(id) per URL is the visit count used for ranking.
			sql = String.format("SELECT %s, count(%s) FROM %s " + "WHERE %s LIKE '%%%s%%' " + "or %s LIKE '%%%s%%' "
					+ "or %s LIKE '%%%s%%' " + "GROUP BY %s " + "ORDER BY count(%s) DESC LIMIT %d", columnUrl, columnId,
					table, columnUrl, query, columnTitle, query, columnDescription, query, columnUrl, columnId, limit);
		} else
		{
			// A null or empty query ranks every URL in the table.
			sql = String.format("SELECT %s, count(%s) FROM %s " + "GROUP BY %s " + "ORDER BY count(%s) DESC LIMIT %d",
					columnUrl, columnId, table, columnUrl, columnId, limit);
		}
		// Generate list of most frequent URLs
		ArrayList<String> fetchedList = new ArrayList();
		Cursor cur = mSession.getDatabase().rawQuery(sql, null);
		if (cur.moveToFirst()) {
		    do {
		    	// Column 0 is the URL, the only value the second query needs.
		    	String url = cur.getString( 0 );
		    	fetchedList.add( url ); 
		    } while (cur.moveToNext());
		}
		cur.close();
		// load url, title and description of the fetched URLs
		List<BrowsingHistoryEntity> val;
		if (fetchedList.isEmpty() ){
			val = new ArrayList<>();
		}
		else {
			// DISTINCT only merges rows whose URL, title and description all match, so a URL saved
			// once with title "A" and once with "A2" yields two rows, and the LIMIT then caps
			// rows, not URLs.
			sql = String.format("SELECT DISTINCT %s, %s, %s FROM %s WHERE %s IN (", columnUrl, columnTitle, columnDescription, table, columnUrl );
			StringBuilder sb = new StringBuilder();
			sb.append(sql);		
			for (int i=0; i < fetchedList.size(); i++ )
			{
				if ( i>0 )
					sb.append(",");
				// Unlike the user query, quotes inside URLs are kept by doubling them, which is
				// how SQL writes a quote inside a string literal.
				sb.append("'" + fetchedList.get(i).replaceAll("'", "''")+"'");
			}
    		// The final list is ordered by visit date, not by the counts used to choose the URLs.
    		sb.append(") ORDER BY " + BrowsingHistoryEntityDao.Properties.VisitDate.columnName + " DESC LIMIT " + limit);
    		// execute query
    		val = new ArrayList<>();
    		cur = mSession.getDatabase().rawQuery(sb.toString(), null);
    	    if (cur.moveToFirst()) {
    	        do {
    	        	// Only URL, title and description are set; id and VisitDate stay unset on
    	        	// these entities.
    	        	BrowsingHistoryEntity data = new BrowsingHistoryEntity();
    	        	data.setUrl(cur.getString( 0 ));
    	        	data.setTitle(cur.getString( 1 ));
    	        	data.setDescription(cur.getString( 2 ));
    	            val.add( data ); 
    	        } while (cur.moveToNext());
    	    }
    	    cur.close();
    		if (fetchedList.isEmpty()){
    			val = new ArrayList<>();
    		}
		}
		return val; 
	}
	
	/**
	 * Returns FavoriteSite copies, ordered by Added with the builder's orderDesc call. Changing a copy
	 * does not change the session's cached entity.
	 */
	public List getAllFavoriteSites()
	{
		List<FavoriteSite> favoriteSites = new ArrayList<FavoriteSite>();
		
		for (FavoriteSiteEntity e : mFavoriteSiteDao.queryBuilder().orderDesc(FavoriteSiteEntityDao.Properties.Added).list())
		{
			FavoriteSite m = new FavoriteSite();
			m.setId(e.getId());
			m.setUrl(e.getUrl());
			m.setTitle(e.getTitle());
			m.setDescription(e.getDescription());
			m.setAdded(e.getAdded());
			m.setVisitCounter(e.getVisitCounter());
			m.setFavIcon(e.getFavIcon());
			m.setThumb(e.getThumb());
			favoriteSites.add(m);
		}
		
		return favoriteSites;
	}
	
	public List getAllFileDownloads(boolean filterFinished, boolean includeDeleted)
	{
		List<FileDownload> fileDownloads = new ArrayList<FileDownload>();
		
		QueryBuilder<FileDownloadEntity> qb = mFileDownloadDao.queryBuilder();
		if (filterFinished)
		{
			// Restricts the result with the condition built by Finished.isNotNull().
			qb.where(FileDownloadEntityDao.Properties.Finished.isNotNull());
		}
		if (!includeDeleted)
		{
			// Two conditions are passed to whereOr; they cover rows whose Deleted column is unset as
			// well as rows set to false, since the column was added later by ALTER TABLE.
			qb.whereOr(
					FileDownloadEntityDao.Properties.Deleted.isNull(),
					FileDownloadEntityDao.Properties.Deleted.eq(false));
		}
		// Highest id first.
		qb.orderDesc(FileDownloadEntityDao.Properties.Id);
		
		for (FileDownloadEntity e : qb.list())
		{
			FileDownload f = new FileDownload();
			f.setId(e.getId());
			f.setStatus(e.getStatus());
			f.setFileUrl(e.getFileUrl());
			f.setFileName(e.getFileName());
			f.setMimeType(e.getMimeType());
			f.setFileType(e.getFileType());
			f.setAdded(e.getAdded());
			f.setFinished(e.getFinished());
			f.setBytesDownloaded(e.getBytesDownloaded());
			f.setTotalSize(e.getTotalSize());
			f.setLocalPath(e.getLocalPath());
			f.setDeleted(e.getDeleted());
			fileDownloads.add(f);
		}
		
		return fileDownloads;
	}
	
	/**
	 * Applies the same filters as getAllFileDownloads, so the count matches the size of that list
	 * for the same arguments.
	 */
	public long getAllFileDownloadsCount(boolean filterFinished, boolean includeDeleted)
	{
		QueryBuilder qb = mFileDownloadDao.queryBuilder();
		if (filterFinished)
		{
			qb.where(FileDownloadEntityDao.Properties.Finished.isNotNull());
		}
		if (!includeDeleted)
		{
			qb.whereOr(
					FileDownloadEntityDao.Properties.Deleted.isNull(),
					FileDownloadEntityDao.Properties.Deleted.eq(false));
		}

		return qb.count();
	}
	
	/**
	 * Same filtering and ordering as getAllFileDownloads, applied to the torrent table.
	 */
	public List getAllTorrentDownloads(boolean filterFinished, boolean includeDeleted)
	{
		List<TorrentDownload> torrentDownloads = new ArrayList<TorrentDownload>();
		
		QueryBuilder<TorrentDownloadEntity> qb = mTorrentDownloadDao.queryBuilder();
		if (filterFinished)
		{
			qb.where(TorrentDownloadEntityDao.Properties.Finished.isNotNull());
		}
		if (!includeDeleted)
		{
			qb.whereOr(
					TorrentDownloadEntityDao.Properties.Deleted.isNull(),
					TorrentDownloadEntityDao.Properties.Deleted.eq(false));
		}
		qb.orderDesc(TorrentDownloadEntityDao.Properties.Id);
		
		for (TorrentDownloadEntity e : qb.list())
		{
			TorrentDownload f = new TorrentDownload();
			f.setId(e.getId());
			f.setStatus(e.getStatus());
			f.setTorrentUrl(e.getTorrentUrl());
			f.setTorrentFileName(e.getTorrentFileName());
			f.setAdded(e.getAdded());
			f.setFinished(e.getFinished());
			f.setBytesDownloaded(e.getBytesDownloaded());
			f.setTotalSize(e.getTotalSize());
			f.setLocalPath(e.getLocalPath());
			f.setDeleted(e.getDeleted());
			torrentDownloads.add(f);
		}
		
		return torrentDownloads;
	}
	
	/**
	 * Mirrors the filters of getAllTorrentDownloads, so the count matches that list's size.
	 */
	public long getAllTorrentDownloadsCount(boolean filterFinished, boolean includeDeleted)
	{
		QueryBuilder qb = mTorrentDownloadDao.queryBuilder();
		if (filterFinished)
		{
			qb.where(TorrentDownloadEntityDao.Properties.Finished.isNotNull());
		}
		if (!includeDeleted)
		{
			qb.whereOr(
					TorrentDownloadEntityDao.Properties.Deleted.isNull(),
					TorrentDownloadEntityDao.Properties.Deleted.eq(false));
		}

		return qb.count();
	}
	
	/**
	 * Files come back in ascending OrderNumber, the order number given to saveNewTorrentFile.
	 */
	public List getAllTorrentFiles(long torrentId)
	{
		List<TorrentFileDownload> torrentFiles = new ArrayList<TorrentFileDownload>();
		
		for (TorrentFileEntity e : mTorrentFileDao.queryBuilder()
				.where(TorrentFileEntityDao.Properties.TorrentDownloadId.eq(torrentId))
				.orderAsc(TorrentFileEntityDao.Properties.OrderNumber).list())
		{
			TorrentFileDownload f = new TorrentFileDownload();
			f.setId(e.getId());
			f.setTorrentDownloadId(e.getTorrentDownloadId());
			f.setOrderNumber(e.getOrderNumber());
			f.setFileName(e.getFileName());
			f.setBytesDownloaded(e.getBytesDownloaded());
			f.setSize(e.getSize());
			torrentFiles.add(f);
		}
		
		return torrentFiles;
	}
	
	public List getAllWebHistory()
	{
		// Most visited first; among equal counters the most recently added comes first.
		List<WebHistoryEntity> l = mWebHistoryDao.queryBuilder()
			.orderDesc(WebHistoryEntityDao.Properties.VisitCounter)
			.orderDesc(WebHistoryEntityDao.Properties.Added).list();

		List<WebHistory> whs = new ArrayList<WebHistory>();
		for (WebHistoryEntity e : l)
		{
			WebHistory m = new WebHistory();
			m.setId(e.getId());
			m.setPredefined(e.getPredefined());
			m.setUrl(e.getUrl());
			m.setTitle(e.getTitle());
			m.setAdded(e.getAdded());
			m.setVisitCounter(e.getVisitCounter());
			m.setThumbWide(e.getThumbWide());
			m.setThumbNarrow(e.getThumbNarrow());
			whs.add(m);
		}
		
		return whs;
	}
	
	public BrowsingHistoryEntity getBrowsingHistory(Long id)
	{
		return mBrowsingHistoryDao.load(id);
	}

	/**
	 * Each visit inserts its own row, so one URL can have many; sorting by VisitDate descending
	 * with limit 1 picks the latest visit, or null when the URL was never saved.
	 */
	public BrowsingHistoryEntity getBrowsingHistory(String url)
	{
		List<BrowsingHistoryEntity> browsingHistory = mBrowsingHistoryDao.queryBuilder()
				.where(BrowsingHistoryEntityDao.Properties.Url.eq(url))
				.orderDesc(BrowsingHistoryEntityDao.Properties.VisitDate)
				.limit(1)
				.list();
		return browsingHistory.isEmpty() ? null : browsingHistory.get(0);
	}
	
	/**
	 * Half-open range: a visit exactly at dateFrom is included and one exactly at dateTo is not,
	 * so back-to-back ranges such as consecutive days never count a row twice.
	 */
	public List getBrowsingHistory(Date dateFrom, Date dateTo)
	{
		return mBrowsingHistoryDao.queryBuilder()
				.where(new PropertyCondition(BrowsingHistoryEntityDao.Properties.VisitDate, ">=?", dateFrom))
				.where(new PropertyCondition(BrowsingHistoryEntityDao.Properties.VisitDate, "<?", dateTo))
				.orderDesc(BrowsingHistoryEntityDao.Properties.VisitDate).list();
	}
	
	public long getBrowsingHistoryCount()
	{
		return mBrowsingHistoryDao.queryBuilder().count();
	}
	
	public FavoriteSiteEntity getFavoriteSite(Long id)
	{
		return mFavoriteSiteDao.load(id);
	}
	
	/**
	 * greenDAO's unique returns null when no row matches and throws when more than one matches the
	 * URL.
	 */
	public FavoriteSiteEntity getFavoriteSiteByUrl(String url)
	{
		return mFavoriteSiteDao.queryBuilder()
				.where(FavoriteSiteEntityDao.Properties.Url.eq(url))
				.build()
				.unique();
	}
	
	/**
	 * Oldest visit by VisitDate, or null on an empty table.
	 */
	public BrowsingHistoryEntity getFirstBrowsingHistory()
	{
		List<BrowsingHistoryEntity> list = mBrowsingHistoryDao
				.queryBuilder()
				.orderAsc(BrowsingHistoryEntityDao.Properties.VisitDate)
				.limit(1)
				.list();
		return list.isEmpty() ? null : list.get(0);
	}
	
	public List getFullBrowsingHistory()
	{
		return mBrowsingHistoryDao.queryBuilder().orderDesc(BrowsingHistoryEntityDao.Properties.VisitDate).list();
	}
	
	public BrowsingHistoryEntity getLastBrowsingHistory()
	{
		List<BrowsingHistoryEntity> list = mBrowsingHistoryDao
				.queryBuilder()
				.orderDesc(BrowsingHistoryEntityDao.Properties.VisitDate)
				.limit(1)
				.list();
		return list.isEmpty() ? null : list.get(0);
	}
	
	/**
	 * load goes through the session, so a cached entity for this id is returned if present; its
	 * fields are then copied into a new TorrentDownload.
	 */
	public TorrentDownload getTorrentDownload(long downloadId)
	{
		TorrentDownloadEntity e = mTorrentDownloadDao.load(downloadId);
		
		TorrentDownload f = new TorrentDownload();
		f.setId(e.getId());
		f.setStatus(e.getStatus());
		f.setTorrentUrl(e.getTorrentUrl());
		f.setTorrentFileName(e.getTorrentFileName());
		f.setAdded(e.getAdded());
		f.setFinished(e.getFinished());
		f.setBytesDownloaded(e.getBytesDownloaded());
		f.setTotalSize(e.getTotalSize());
		f.setLocalPath(e.getLocalPath());
		f.setDeleted(e.getDeleted());
		
		return f;
	}
	
	/**
	 * When several rows share the URL, the clash is logged and only the first row returned is
	 * copied; null is returned when none match.
	 */
	public WebHistory getWebHistoryByUrl(String url)
	{
		WebHistory m = null;
		List<WebHistoryEntity> list = mWebHistoryDao.queryBuilder()
				.where(WebHistoryEntityDao.Properties.Url.eq(url))
				.list();
		if (!list.isEmpty())
		{
			if (list.size()>1)
			{
				Logger.e("mg", "Non unique URL in web history: " + url);
			}
			
			WebHistoryEntity e = list.get(0);
			m = new WebHistory();
			m.setId(e.getId());
			m.setPredefined(e.getPredefined());
			m.setUrl(e.getUrl());
			m.setTitle(e.getTitle());
			m.setAdded(e.getAdded());
			m.setVisitCounter(e.getVisitCounter());
			m.setThumbWide(e.getThumbWide());
			m.setThumbNarrow(e.getThumbNarrow());
		}
		
		return m;
	}
	
	public void insertTorrentFile(TorrentFileEntity torrentFile)
	{
		mTorrentFileDao.insert(torrentFile);
	}
	
	/**
	 * Stamps the visit with the current time.
	 */
	public BrowsingHistoryEntity saveBrowsingHistory(String url, String title, String description)
	{
		return saveBrowsingHistory(url, title, description, new Date());
	}

	/**
	 * Always inserts a new row with no check for an existing URL; these repeated rows are what
	 * find counts as visits. greenDAO's insert sets the generated id on the returned entity.
	 */
	public BrowsingHistoryEntity saveBrowsingHistory(String url, String title, String description, Date visitDate)
	{
		BrowsingHistoryEntity browsingHistory = new BrowsingHistoryEntity();
		browsingHistory.setUrl(url);
		browsingHistory.setTitle(title);
		browsingHistory.setDescription(description);
		browsingHistory.setVisitDate(visitDate);
		
		mBrowsingHistoryDao.insert(browsingHistory);
		
		return browsingHistory;
	}

	/**
	 * A new favorite starts with one visit and the current time as Added; no thumbnail is set.
	 */
	public FavoriteSite saveNewFavoriteSite(String url, String title, String description, String favIcon)
	{
		FavoriteSite fs = new FavoriteSite();
		fs.setUrl(url);
		fs.setTitle(title);
		fs.setDescription(description);
		fs.setAdded(new Date());
		fs.setVisitCounter(1);
		fs.setFavIcon(favIcon);
		mFavoriteSiteDao.insert(fs);
		
		return fs;
	}
	
	/**
	 * Finished and Deleted stay unset, so the new row is left out when filterFinished is true and
	 * still listed when includeDeleted is false, through the Deleted IS NULL condition.
	 */
	public FileDownload saveNewFileDownload(String url, String mimeType, long totalSize, String filename)
	{
		FileDownload fileDownload = new FileDownload();
		fileDownload.setStatus(DownloadStatus.READY);
		fileDownload.setFileUrl(url);
		fileDownload.setMimeType(mimeType);
		fileDownload.setTotalSize(totalSize);
		fileDownload.setFileName(filename);
		fileDownload.setAdded(new Date());
		mFileDownloadDao.insert(fileDownload);
		
		return fileDownload;
	}
	
	/**
	 * Same starting state as a file download: status READY, Finished and Deleted unset.
	 */
	public TorrentDownload saveNewTorrentDownload(String url, long totalSize, String filename)
	{
		TorrentDownload td = new TorrentDownload();
		td.setStatus(DownloadStatus.READY);
		td.setTorrentUrl(url);
		td.setTotalSize(totalSize);
		td.setTorrentFileName(filename);
		td.setAdded(new Date());
		mTorrentDownloadDao.insert(td);
		
		return td;
	}
	
	/**
	 * Bytes downloaded and size are left unset on insert and are filled later through
	 * updateTorrentFile.
	 */
	public TorrentFileDownload saveNewTorrentFile(long torrentId, int orderNumber, String fileName)
	{
		TorrentFileDownload tf = new TorrentFileDownload();
		tf.setTorrentDownloadId(torrentId);
		tf.setOrderNumber(orderNumber);
		tf.setFileName(fileName);
		mTorrentFileDao.insert(tf);
		
		return tf;
	}
	
	/**
	 * Inserts the given object as a new row and returns it with the id greenDAO generated.
	 */
	public WebHistory saveWebHistory(WebHistory webHistory)
	{
		mWebHistoryDao.insert(webHistory);
		return webHistory;
	}
	
	/**
	 * A new entry starts with a visit counter of 1 and the current time as Added.
	 */
	public WebHistory saveWebHistory(String url, String title)
	{
		WebHistory webHistory = new WebHistory();
		webHistory.setUrl(url);
		webHistory.setTitle(title);
		webHistory.setAdded(new Date());
		webHistory.setVisitCounter(1);
		mWebHistoryDao.insert(webHistory);
		
		return webHistory;
	}
	
	/**
	 * greenDAO's update writes the row matching the entity's key, so the entity must carry an id
	 * from an earlier insert or load; the update methods below work the same way.
	 */
	public void updateBrowsingHistory(BrowsingHistoryEntity e)
	{
		mBrowsingHistoryDao.update(e);
	}
	
	public void updateFavoriteSite(FavoriteSiteEntity e)
	{
		mFavoriteSiteDao.update(e);
	}
	
	public void updateFileDownload(FileDownload fileDownload)
	{
		mFileDownloadDao.update(fileDownload);
	}
	
	public void updateTorrentDownload(TorrentDownload torrentDownload)
	{
		mTorrentDownloadDao.update(torrentDownload);
	}
	
	public void updateTorrentFile(TorrentFileEntity torrentFile)
	{
		mTorrentFileDao.update(torrentFile);
	}
	
	public void updateWebHistory(WebHistory webHistory)
	{
		mWebHistoryDao.update(webHistory);
	}

}
