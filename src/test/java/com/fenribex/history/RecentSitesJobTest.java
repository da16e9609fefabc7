/*
 * Checks WebHistoryManager.instance starting from the first start that the test Application runs.
 * Three seeded tiles are listed first, and visit counters grow per URL and reorder the list. The
 * next initialize call trims the stored history to ten rows, dropping the least visited entries
 * and deleting their thumbnail files. The test therefore gives one page a count of 1 and two empty
 * files as thumbnails, so it can see them removed.
 */
package com.fenribex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.WebHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainApplication.onCreate, the test Application, is the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSitesJobTest {

    @Test
    public void firstStartSeedsVisitsCountAndOnlyTheTopTenStay() throws Exception {
        WebHistoryManager manager = WebHistoryManager.instance;
        // Right after first start the history holds just the three seeded tiles, in this order.
        assertEquals(Arrays.asList("Best Music", "Best Apps", "Best Videos"), titles(manager.getLastHistory()));

        manager.updateHistoryVisitCounter("http://127.0.0.1/top", null, "Top");
        // A second visit to the same URL returns the same entry with its counter at 2, which moves
        // it ahead of the seeded tiles.
        WebHistory top = manager.updateHistoryVisitCounter("http://127.0.0.1/top", null, "Top");
        assertEquals(Integer.valueOf(2), top.getVisitCounter());
        assertEquals("Top", ((WebHistory) manager.getLastHistory().get(0)).getTitle());

        // Nine pages at two visits each, plus "Top", make ten entries at count 2, while "Low" gets
        // only 1.
        for (int i = 1; i <= 9; i++) {
            manager.updateHistoryVisitCounter("http://127.0.0.1/p" + i, null, "P" + i);
            manager.updateHistoryVisitCounter("http://127.0.0.1/p" + i, null, "P" + i);
        }
        WebHistory low = manager.updateHistoryVisitCounter("http://127.0.0.1/low", null, "Low");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File wide = new File(dir, "low_wide.jpg");
        File narrow = new File(dir, "low_narrow.jpg");
        // Both files must exist before the trim, so their absence afterwards shows that initialize
        // deleted them.
        assertTrue(wide.createNewFile() && narrow.createNewFile());
        manager.updateThumbnails(low, wide.getAbsolutePath(), narrow.getAbsolutePath());

        // The next start keeps the ten most visited: the low page and the three tiles go.
        manager.initialize();
        // Before initialize there are 14 rows (three tiles, Top, P1 to P9 and Low), and ten stay.
        assertEquals(10, DbHelper.getInstance().getAllWebHistory().size());
        assertNull(DbHelper.getInstance().getWebHistoryByUrl("http://127.0.0.1/low"));
        assertNull(DbHelper.getInstance().getWebHistoryByUrl("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=best+free+music"));
        assertFalse(wide.exists());
        assertFalse(narrow.exists());
    }

    private static List<String> titles(List histories) {
        List<String> result = new ArrayList<String>();
        for (Object h : histories) {
            result.add(((WebHistory) h).getTitle());
        }
        return result;
    }
}
