/*
 * Runs the generated DAOs against real SQLite files opened through DaoOpenHelper. One test fills
 * every non-key property of one entity per DAO with type-based sample values through reflective
 * setters, inserts it and compares each column after reloading. The other builds a version 8
 * database by hand and opens it, so the helper upgrades it, then checks old rows and writes to the
 * new columns and table.
 */
package com.fenribex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.dao.DaoMaster;
import com.fenribex.dao.DaoSession;
import com.fenribex.dao.FavoriteSiteEntity;
import com.fenribex.dao.FileDownloadEntity;
import com.fenribex.dao.TorrentDownloadEntity;
import com.fenribex.dao.TorrentFileEntity;
import com.fenribex.dao.WebHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyDaoStoresAndReadsBackEveryColumn() throws Exception {
        // A new file name, so the helper creates the schema from scratch.
        SQLiteDatabase db = new DaoOpenHelper(context, "data-fresh", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        Object[][] daos = {
            {session.getFileDownloadEntityDao(), new FileDownloadEntity()},
            {session.getTorrentDownloadEntityDao(), new TorrentDownloadEntity()},
            {session.getTorrentFileEntityDao(), new TorrentFileEntity()},
            {session.getWebHistoryEntityDao(), new WebHistoryEntity()},
            {session.getFavoriteSiteEntityDao(), new FavoriteSiteEntity()},
            {session.getBrowsingHistoryEntityDao(), new BrowsingHistoryEntity()},
        };
        for (Object[] pair : daos) {
            AbstractDao dao = (AbstractDao) pair[0];
            Object entity = pair[1];
            // Properties are matched to setters by name and exact type, so a type sample does not
            // cover raises NoSuchMethodException.
            for (Property p : dao.getProperties()) {
                if (!p.primaryKey) {
                    set(entity, p, sample(p));
                }
            }
            long id = dao.insert(entity);
            // Clearing the session's cache makes load read the row from the database, not return
            // the inserted object.
            session.clear();
            Object loaded = dao.load(id);
            assertNotNull(dao.getTablename(), loaded);
            for (Property p : dao.getProperties()) {
                // The key must come back as the id insert returned; every other column must equal
                // the sample computed again from its property.
                Object expected = p.primaryKey ? (Object) id : sample(p);
                assertEquals(dao.getTablename() + "." + p.columnName, expected, get(loaded, p));
            }
        }
        db.close();
    }

    @Test
    public void upgradeFromVersion8KeepsRowsAndAddsColumns() {
        // Only three tables with the older columns, holding one row each.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data-v8"), null);
        old.execSQL("CREATE TABLE FILE_DOWNLOAD_ENTITY (_id INTEGER PRIMARY KEY, STATUS INTEGER, FILE_URL TEXT, FILE_NAME TEXT,"
                + " MIME_TYPE TEXT, FILE_TYPE TEXT, ADDED INTEGER, FINISHED INTEGER, BYTES_DOWNLOADED INTEGER, TOTAL_SIZE INTEGER, LOCAL_PATH TEXT)");
        old.execSQL("CREATE TABLE TORRENT_DOWNLOAD_ENTITY (_id INTEGER PRIMARY KEY, STATUS INTEGER, TORRENT_URL TEXT, TORRENT_FILE_NAME TEXT,"
                + " ADDED INTEGER, FINISHED INTEGER, BYTES_DOWNLOADED INTEGER, TOTAL_SIZE INTEGER, LOCAL_PATH TEXT)");
        old.execSQL("CREATE TABLE WEB_HISTORY_ENTITY (_id INTEGER PRIMARY KEY, PREDEFINED INTEGER, URL TEXT, ADDED INTEGER,"
                + " VISIT_COUNTER INTEGER, THUMB_WIDE TEXT, THUMB_NARROW TEXT)");
        old.execSQL("INSERT INTO FILE_DOWNLOAD_ENTITY (_id, STATUS, FILE_NAME) VALUES (?, ?, ?)", new Object[] {5, 10, "a.zip"});
        old.execSQL("INSERT INTO TORRENT_DOWNLOAD_ENTITY (_id, STATUS, TORRENT_FILE_NAME) VALUES (?, ?, ?)", new Object[] {6, 4, "b"});
        old.execSQL("INSERT INTO WEB_HISTORY_ENTITY (_id, URL, VISIT_COUNTER) VALUES (?, ?, ?)", new Object[] {7, "http://x.org/", 3});
        old.setVersion(8);
        old.close();

        SQLiteDatabase db = new DaoOpenHelper(context, "data-v8", null).getWritableDatabase();
        // Opening runs the upgrade up to the current schema version.
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        DaoSession session = new DaoMaster(db).newSession();

        FileDownloadEntity file = session.getFileDownloadEntityDao().load(5L);
        assertEquals("a.zip", file.getFileName());
        // A column the old table lacked reads null for the kept row, and the update below writes
        // it.
        assertNull(file.getDeleted());
        file.setDeleted(true);
        session.getFileDownloadEntityDao().update(file);
        TorrentDownloadEntity torrent = session.getTorrentDownloadEntityDao().load(6L);
        assertEquals(Integer.valueOf(4), torrent.getStatus());
        torrent.setDeleted(false);
        session.getTorrentDownloadEntityDao().update(torrent);
        WebHistoryEntity site = session.getWebHistoryEntityDao().load(7L);
        assertEquals(Integer.valueOf(3), site.getVisitCounter());
        site.setTitle("X");
        session.getWebHistoryEntityDao().update(site);
        // This table did not exist at version 8, so the insert needs the upgrade to have created
        // it.
        session.getBrowsingHistoryEntityDao().insert(new BrowsingHistoryEntity(null, "http://x.org/", null, null, new Date(9), null));

        // Cleared again so the checks below read the stored values.
        session.clear();
        assertEquals(Boolean.TRUE, session.getFileDownloadEntityDao().load(5L).getDeleted());
        assertEquals(Boolean.FALSE, session.getTorrentDownloadEntityDao().load(6L).getDeleted());
        assertEquals("X", session.getWebHistoryEntityDao().load(7L).getTitle());
        assertEquals(1, session.getBrowsingHistoryEntityDao().count());
        db.close();
    }

    /**
     * Values depend only on type and ordinal, so they can be recomputed for the comparison:
     * ordinal 2 gives 1002L, 9 or "v2". Boolean is always TRUE, and any type not listed gets a
     * String.
     */
    private static Object sample(Property p) {
        if (p.type == Long.class) return 1000L + p.ordinal;
        if (p.type == Integer.class) return 7 + p.ordinal;
        if (p.type == Boolean.class) return Boolean.TRUE;
        if (p.type == Date.class) return new Date(1500000000000L + p.ordinal);
        return "v" + p.ordinal;
    }

    private static String accessor(Property p) {
        // "fileName" becomes "FileName", giving setFileName and getFileName.
        return Character.toUpperCase(p.name.charAt(0)) + p.name.substring(1);
    }

    private static void set(Object entity, Property p, Object value) throws Exception {
        entity.getClass().getMethod("set" + accessor(p), p.type).invoke(entity, value);
    }

    private static Object get(Object entity, Property p) throws Exception {
        return entity.getClass().getMethod("get" + accessor(p)).invoke(entity);
    }
}
