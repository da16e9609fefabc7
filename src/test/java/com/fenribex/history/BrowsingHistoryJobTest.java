/*
 * Drives BrowsingHistoryManager.instance and DbHelper against the database the test Application
 * opens, in one ordered scenario. A visit tracked with a bitmap gets a thumbnail file named after
 * its id. Two more rows are written straight through DbHelper with fixed dates, so the search,
 * first-entry and date-range queries have known answers. Deleting the tracked visit removes its
 * thumbnail, and clearHistory empties the history.
 */
package com.fenribex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * The databases are opened by MainApplication.onCreate, the test Application.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryJobTest {

    @Test
    public void visitsAreRecordedFoundListedByDateDeletedAndCleared() {
        BrowsingHistoryManager manager = BrowsingHistoryManager.instance;
        manager.trackVisited("http://127.0.0.1/news", "News", null, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        BrowsingHistoryEntity visit = manager.getLastBrowsingHistory();
        assertEquals("News", visit.getTitle());
        File favIcon = new File(visit.getFavIcon());
        // The thumbnail file name starts with "thumb_bh" followed by the row id.
        assertTrue(favIcon.getName().startsWith("thumb_bh" + visit.getId()));
        assertTrue(favIcon.length() > 0);

        // Dates of 1000 and 2000 ms after the epoch lie well before the tracked visit's current
        // time, so the "a" row becomes the first entry in history.
        DbHelper.getInstance().saveBrowsingHistory("http://127.0.0.1/a", "Mail inbox", null, new Date(1000));
        DbHelper.getInstance().saveBrowsingHistory("http://127.0.0.1/b", "Weather", null, new Date(2000));
        assertEquals("http://127.0.0.1/news", ((BrowsingHistoryEntity) manager.find("127.0.0.1/ne").get(0)).getUrl());
        assertEquals("http://127.0.0.1/a", ((BrowsingHistoryEntity) manager.find("inbox").get(0)).getUrl());
        assertEquals("http://127.0.0.1/a", manager.getFirstBrowsingHistory().getUrl());

        // The range takes its start and leaves out its end.
        List range = manager.getLastBrowsingHistory(new Date(1000), new Date(2000));
        // Of the rows dated 1000 and 2000, only the one at 1000 comes back.
        assertEquals(1, range.size());
        assertEquals("http://127.0.0.1/a", ((BrowsingHistoryEntity) range.get(0)).getUrl());

        manager.delete(visit);
        // Three rows minus the deleted visit leaves 2.
        assertEquals(2, manager.getBrowsingHistoryCount());
        assertFalse(favIcon.exists());
        manager.clearHistory();
        assertEquals(0, manager.getBrowsingHistoryCount());
    }
}
