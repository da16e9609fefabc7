/*
 * Drives the app as a user would through AppStart's helpers: the splash screen runs on a launcher
 * intent, the single MainActivity it starts is created, and the drawer's rows are clicked one by
 * one. Each check reads the section AppStart reports as shown, the toolbar title, list adapters
 * and row counters. The flag reset before each test and the closing after it keep one test's
 * activities from changing the next one's start path.
 */
package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.db.DbHelper;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.core.WebHistory;
import com.fenribex.service.DownloadService;
import com.fenribex.storage.Storage;
import com.fenribex.view.fragments.ActiveDownloadsFragment;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.fragments.DownloadsExplorerFragment;
import com.fenribex.view.fragments.FavoritesFragment;
import com.fenribex.view.fragments.FileListFragment;
import com.fenribex.view.fragments.SettingsFragment;
import com.fenribex.view.fragments.TorrentsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start through the launcher and the drawer's rows, from the app's own start (see AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void freshProcess() {
        // Robolectric keeps static state from test to test; in a new process no MainActivity is
        // alive, so the splash screen takes its start-ad path.
        MainApplication.setActivityAlive(false);
    }

    @After
    public void leaveApp() {
        AppStart.closeAll();
    }

    @Test
    public void launcherStartShowsStartPageWithPredefinedSitesAndSevenRowDrawer() {
        // The Application's onCreate ran to its end: databases open, storage ready, the
        // predefined sites seeded, the download service started.
        assertNotNull(DbHelper.getInstance());
        assertTrue(Storage.INSTANCE.initialized());
        // The three predefined sites seeded at start, whose titles are checked below.
        assertEquals(3, DbHelper.getInstance().getAllWebHistory().size());
        // The first service start the shadow application recorded, here the one MainApplication
        // asked for.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

        List<Intent> started = AppStart.runSplash(AppStart.launcherIntent());
        assertEquals(1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());

        // startMain returns a controller; get yields the created activity.
        MainActivity mainActivity = AppStart.startMain(started.get(0)).get();
        assertTrue(AppStart.shownSection(mainActivity) instanceof BrowserFragment);
        ListView recentSites = (ListView) mainActivity.findViewById(R.id.recent_sites_list);
        assertTrue(recentSites.isShown());
        ListAdapter tiles = recentSites.getAdapter();
        Set<String> titles = new HashSet<String>();
        // Header and footer views are skipped, so only the site rows are read; the loop starts at
        // the header count because getItem counts headers too.
        for (int i = recentSites.getHeaderViewsCount(); i < tiles.getCount() - recentSites.getFooterViewsCount(); i++) {
            titles.add(((WebHistory) tiles.getItem(i)).getTitle());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Best Music", "Best Apps", "Best Videos")), titles);

        ListView drawer = (ListView) mainActivity.findViewById(R.id.navigation_view_menu);
        // One row per section, in the order of the array in the next test.
        assertEquals(7, drawer.getAdapter().getCount());
    }

    @Test
    public void drawerRowsOpenTheirSectionsUnderTheirTitlesAndCountDownloads() {
        MainActivity mainActivity = AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0)).get();
        ListView drawer = (ListView) mainActivity.findViewById(R.id.navigation_view_menu);
        NavigationMenuListAdapter rows = (NavigationMenuListAdapter) drawer.getAdapter();

        // Indexed by drawer row, so sections[row] is the fragment that row must open.
        Class[] sections = {BrowserFragment.class, FavoritesFragment.class, DownloadsExplorerFragment.class,
                ActiveDownloadsFragment.class, TorrentsFragment.class, FileListFragment.class, SettingsFragment.class};
        // The start page last, so it is opened again from another section.
        for (int row : new int[]{1, 2, 3, 4, 5, 6, 0}) {
            // Clicks with a real row view and the row as both position and id; settle then lets
            // the section change finish before it is read.
            drawer.performItemClick(rows.getView(row, null, drawer), row, row);
            AppStart.settle();
            TopAppSection shown = AppStart.shownSection(mainActivity);
            assertEquals(sections[row], shown.getClass());
            if (row > 0) {
                // The browser shows its address bar in place of a title.
                assertEquals(rows.getItem(row).title, String.valueOf(mainActivity.getToolbar().getToolbar().getTitle()));
            }
        }

        // Downloads queued while the main screen shows (as LinkData.saveLink queues them) reach
        // the counters of rows 3 and 4.
        DownloadFacade.queueFile("http://127.0.0.1:9/a.zip", "application/zip", 100, null, null, "a.zip");
        DownloadFacade.queueFile("http://127.0.0.1:9/b.zip", "application/zip", 100, null, null, "b.zip");
        DownloadFacade.queueTorrent("http://127.0.0.1:9/c.torrent", "c.torrent");
        AppStart.settle();
        // The counters are compared with the facade's own counts, so the test holds whatever the
        // facade already contains.
        assertEquals(String.valueOf(DownloadFacade.getFilesArray().size()), counterOf(drawer, 3));
        assertEquals(String.valueOf(DownloadFacade.getTorrentsArray().size()), counterOf(drawer, 4));
    }

    private static String counterOf(ListView drawer, int row) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it;
        // the counter must also be visible.
        View view = drawer.getChildAt(row - drawer.getFirstVisiblePosition());
        TextView counter = (TextView) view.findViewById(R.id.counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        return counter.getText().toString();
    }
}
