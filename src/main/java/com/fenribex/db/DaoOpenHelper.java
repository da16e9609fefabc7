/*
 * Upgrades an existing database in place when its stored schema version is older than the code's.
 * Each step runs only for databases older than the version that introduced it, and the steps sit
 * in ascending order, so a very old database passes through every later step in turn.
 */
package com.fenribex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenribex.dao.BrowsingHistoryEntityDao;
import com.fenribex.dao.DaoMaster;
import com.fenribex.dao.FileDownloadEntityDao;
import com.fenribex.dao.TorrentDownloadEntityDao;
import com.fenribex.dao.WebHistoryEntityDao;
import com.fenribex.util.Logger;

class DaoOpenHelper extends DaoMaster.OpenHelper
{
	public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
		
        // Add site's title: web_history table
        if (oldVersion < 9) {
			db.execSQL("ALTER TABLE WEB_HISTORY_ENTITY ADD COLUMN "+ WebHistoryEntityDao.Properties.Title.columnName + " text");
        }

        // Add browsing history table
        if (oldVersion < 10) {
			// With false, the CREATE TABLE statement is issued without an IF NOT EXISTS guard.
			BrowsingHistoryEntityDao.createTable(db, false);
        }
        
        // Add "deleted" column
        if (oldVersion < 11) {
        	db.execSQL("ALTER TABLE FILE_DOWNLOAD_ENTITY ADD COLUMN "+ FileDownloadEntityDao.Properties.Deleted.columnName + " boolean");
        	db.execSQL("ALTER TABLE TORRENT_DOWNLOAD_ENTITY ADD COLUMN "+ TorrentDownloadEntityDao.Properties.Deleted.columnName + " boolean");
        }
    }
}
