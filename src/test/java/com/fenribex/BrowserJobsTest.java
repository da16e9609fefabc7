/*
 * Starts the app through the same splash-to-MainActivity path as AppStart, then works the browser
 * through the views, menus and dialogs a user would touch: the address bar, back and forward,
 * tabs, favourites, history, downloads, the link menu and HTTP authentication. Each test gets a
 * fresh activity in startApp, and leaveApp tears it down with AppStart.closeAll so that downloads
 * and listeners do not carry into the next test. Page loads are replayed by calling the WebView's
 * clients in engine order (loadPage, finishPage), and each step ends with AppStart.settle so
 * posted work has run before the asserts. Work on real threads, such as LoopbackServer requests,
 * download workers and thumbnails, is awaited with waitFor, which alternates sleeps with
 * main-looper time for up to 30 seconds.
 */
package com.fenribex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.devandro.free.downloadmanager.R;
import com.fenribex.db.DbHelper;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.core.WebHistory;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.storage.Storage;
import com.fenribex.view.AddressBar;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.dialogs.ConfirmFileDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;
import com.fenribex.view.dialogs.RemoveHistoryDialog;
import com.fenribex.view.fragments.HistoryFragment;
import com.fenribex.view.widget.model.BrowserAddressBarSuggestion;
import com.fenribex.web.MainWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The browser as a user works it from the app's start. Robolectric's WebView has no engine, so
 * each test drives the WebView's clients as a page load would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * Kept so a test can take the activity through its lifecycle itself, as the confirmation test
     * does with pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The controller's activity; every helper below finds its views through this instance.
     */
    private MainActivity activity;

    @Before
    public void startApp() {
        // Called statically before runSplash, so the splash screen runs after this reset rather
        // than with whatever an earlier test left set.
        MainApplication.setActivityAlive(false);
        // Takes the first started intent without checking the count as AppStart.start does; if the
        // splash screen started nothing, get(0) throws IndexOutOfBoundsException.
        controller = AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0));
        activity = controller.get();
    }

    @After
    public void leaveApp() {
        // Cancels every download and waits for the workers before destroying each MainActivity,
        // because the download manager outlives the test and would otherwise keep calling into
        // dead activities.
        AppStart.closeAll();
    }

    @Test
    public void addressBarLoadsUrlsSearchesEncodedTextAndIgnoresEmptySubmit() {
        submit("127.0.0.1/start");
        // isShown is true only if the WebView and all of its ancestors are visible, so this proves
        // the start page gave way to the page.
        assertEquals("http://127.0.0.1/start", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().isShown());

        // Text that is not an address goes to the search URL with each special character
        // percent-encoded: + becomes %2B, a space %20, & %26 and # %23.
        submit("c++ a&b #1");
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=c%2B%2B%20a%26b%20%231",
                shadowOf(webView()).getLastLoadedUrl());

        // Submitting an empty bar must not load anything, so the last loaded URL is still the
        // search from the step before.
        submit("");
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=c%2B%2B%20a%26b%20%231",
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void typingListsMatchingPagesFromBrowsingHistory() throws Exception {
        // Only the first of the two visits contains "suggest", which is why exactly one suggestion
        // is expected below.
        BrowsingHistoryManager.instance.trackVisited("http://127.0.0.1/suggest-me", "Suggested page", null, null);
        BrowsingHistoryManager.instance.trackVisited("http://127.0.0.1/other", "Other page", null, null);
        AddressBar bar = addressBar();
        bar.requestFocus();
        bar.setText("suggest");
        ListAdapter suggestions = bar.getAdapter();
        // Polls up to 50 rounds of a 20 ms sleep plus one second of looper time, stopping as soon
        // as the adapter has any row, since filtering may finish off the main thread.
        for (int i = 0; i < 50 && suggestions.getCount() == 0; i++) {
            Thread.sleep(20);
            AppStart.settle();
        }
        assertEquals(1, suggestions.getCount());
        BrowserAddressBarSuggestion hit = (BrowserAddressBarSuggestion) suggestions.getItem(0);
        assertEquals("Suggested page", hit.getTitle());
        assertEquals("http://127.0.0.1/suggest-me", hit.getFullUrl());
    }

    @Test
    public void pageStartShowsStopAndProgressFinishShowsReloadAndRecordsTheVisit() {
        // The engine may hand a title and an icon while the tab has no URL yet.
        MainWebView webView = webView();
        // A title and an icon arrive while the tab has no URL yet; the test only needs these calls
        // not to throw.
        webView.getWebChromeClient().onReceivedTitle(webView, "about:blank");
        webView.getWebChromeClient().onReceivedIcon(webView, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        String url = "http://127.0.0.1/feedback";
        submit(url);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress_bar_over_container);
        // The shadow's history entry is what later makes getUrl and the back stack report this
        // page.
        shadowOf(webView).pushEntryToHistory(url);
        webView.getWebViewClient().onPageStarted(webView, url, null);
        // Progress 50 is what the bar must then show, visible, while the tab offers Stop.
        webView.getWebChromeClient().onProgressChanged(webView, 50);
        AppStart.settle();
        assertTrue(tab().canStop());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(50, progress.getProgress());

        // finishPage sends progress 100 and onPageFinished, after which Stop gives way to Reload
        // and the bar is hidden.
        finishPage(webView, url, "Feedback page");
        assertFalse(tab().canStop());
        assertTrue(tab().canReload());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(url, BrowsingHistoryManager.instance.getLastBrowsingHistory().getUrl());
        assertEquals("Feedback page", BrowsingHistoryManager.instance.getLastBrowsingHistory().getTitle());
        // Unboxed from Integer, so this line throws NullPointerException if the finished load
        // recorded no row for the URL.
        Integer visits = DbHelper.getInstance().getWebHistoryByUrl(url).getVisitCounter();

        // Loading the same URL again must add exactly one to the counter, so a repeat visit counts
        // as a new visit.
        loadPage(url, "Feedback page");
        assertEquals(visits + 1, (int) DbHelper.getInstance().getWebHistoryByUrl(url).getVisitCounter());
    }

    @Test
    public void backGoesBackThenToStartPageAndOverflowGoesForward() {
        // Two loads leave two entries in the shadow's page history for back and forward to walk.
        submit("http://127.0.0.1/first");
        loadPage("http://127.0.0.1/first", "First");
        submit("http://127.0.0.1/second");
        loadPage("http://127.0.0.1/second", "Second");

        // Back first leaves the address bar being edited, then walks the page history.
        addressBar().requestFocus();
        // The first Back only takes focus from the address bar; the page is still /second.
        pressBack();
        assertFalse(addressBar().hasFocus());
        assertEquals("http://127.0.0.1/second", webView().getUrl());
        pressBack();
        assertEquals("http://127.0.0.1/first", webView().getUrl());
        // With no earlier entry, Back shows the start page's recent sites and clears the address
        // bar.
        pressBack();
        assertTrue(activity.findViewById(R.id.recent_sites_list).isShown());
        assertEquals("", addressBar().getAddress());

        PopupWindow menu = overflowMenu();
        // From the start page, Forward in the overflow menu must bring back /second.
        menu.getContentView().findViewById(R.id.btnGoForward).performClick();
        AppStart.settle();
        assertTrue(webView().isShown());
        assertEquals("http://127.0.0.1/second", webView().getUrl());
    }


    @Test
    public void tabsOpenFromOverflowListSwitchCloseKeepingTheCurrentOneAndCloseAll() {
        openPage("http://127.0.0.1/tab-a", "A");
        // Row 0 of the overflow list opens a new tab, so tabs A, B and C make three.
        overflowRow(0);
        openPage("http://127.0.0.1/tab-b", "B");
        overflowRow(0);
        openPage("http://127.0.0.1/tab-c", "C");
        assertEquals(3, activity.getBrowserTabsCount());

        // The tab list: closing another tab keeps C the one to go back to.
        ListView list = tabList();
        assertEquals(3, tabsAdapter(list).getCount());
        // Closes row 0, tab A, from the list with its own close button, while C stays the current
        // tab.
        tabsAdapter(list).getView(0, null, list).findViewById(R.id.btnClose).performClick();
        AppStart.settle();
        assertEquals(2, tabsAdapter(list).getCount());
        // Leaving the list through the up indicator must return to C, not to the tab that was
        // closed.
        tapUpIndicator();
        assertEquals("http://127.0.0.1/tab-c", tab().getUrl());

        // Switching to B, then closing it (tab 0) from the overflow shows C.
        list = tabList();
        // After A's removal, row 0 is B, and clicking the row switches to it.
        tabsAdapter(list).getView(0, null, list).performClick();
        AppStart.settle();
        assertEquals("http://127.0.0.1/tab-b", tab().getUrl());
        // Overflow row 2 closes the current tab, B, which must leave C both as the shown tab and
        // in the WebView.
        overflowRow(2);
        assertEquals(1, activity.getBrowserTabsCount());
        assertEquals("http://127.0.0.1/tab-c", tab().getUrl());
        assertEquals("http://127.0.0.1/tab-c", webView().getUrl());

        overflowRow(0);
        assertEquals(2, activity.getBrowserTabsCount());
        tabList();
        // Close All leaves a single fresh tab numbered 0 showing the start page, not zero tabs.
        shadowOf(activity).clickMenuItem(R.id.ab_close_all_tabs);
        AppStart.settle();
        assertEquals(1, activity.getBrowserTabsCount());
        assertEquals(0, tab().getTabNumber());
        assertTrue(activity.findViewById(R.id.recent_sites_list).isShown());
    }

    @Test
    public void overflowAddsAndRemovesFavouritesAndTheFavouritesSectionOpensAndDeletesThem() {
        String url = "http://127.0.0.1/favourite";
        openPage(url, "Favourite page");
        // Adding a favourite is confirmed with a toast and is stored in FavoriteSitesManager.
        overflowMenu().getContentView().findViewById(R.id.btnAddToFavorites).performClick();
        assertEquals(activity.getString(R.string.msg_favorite_site_added), ShadowToast.getTextOfLatestToast());
        assertTrue(FavoriteSitesManager.instance.isFavoriteSite(url));

        View menu = overflowMenu().getContentView();
        // Once the page is a favourite, the Add item is hidden; performClick still fires on a GONE
        // view, so the next click checks that adding twice only reports the "exists" message.
        assertEquals(View.GONE, menu.findViewById(R.id.btnAddToFavorites).getVisibility());
        menu.findViewById(R.id.btnAddToFavorites).performClick();
        assertEquals(activity.getString(R.string.msg_favorite_site_exists), ShadowToast.getTextOfLatestToast());
        overflowMenu().getContentView().findViewById(R.id.btnRemoveFromFavorites).performClick();
        assertFalse(FavoriteSitesManager.instance.isFavoriteSite(url));
        // Added back so the favourites section opened below has a row to open and delete.
        overflowMenu().getContentView().findViewById(R.id.btnAddToFavorites).performClick();

        // The app files a page under its domain, with the page title as the description.
        drawerRow(1);
        ((ViewGroup) row((RecyclerView) activity.findViewById(R.id.favorites_list), R.id.f_description, "Favourite page"))
                .getChildAt(0).performClick();
        AppStart.settle();
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());

        drawerRow(1);
        row((RecyclerView) activity.findViewById(R.id.favorites_list), R.id.f_description, "Favourite page")
                .findViewById(R.id.f_delete).performClick();
        AppStart.settle();
        // button2 is the confirming button, the one answerConfirmation uses for Yes, so the delete
        // goes through.
        dialogButton(R.id.button2);
        assertFalse(FavoriteSitesManager.instance.isFavoriteSite(url));
    }

    @Test
    public void historySectionListsVisitsByDateRemovesOneAndClearsBrowsingDataAsTicked() {
        openPage("http://127.0.0.1/history-1", "History one");
        openPage("http://127.0.0.1/history-2", "History two");
        // Captured while the browser is shown, because webView() casts the shown section to
        // BrowserFragment and would fail once the history section replaces it.
        MainWebView webView = webView();
        // A cookie and saved HTTP auth credentials give the clear-data dialog something to remove
        // besides history.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "seen=1");
        WebViewDatabase.getInstance(activity).setHttpAuthUsernamePassword("127.0.0.1", "Realm", "u", "p");

        // Overflow row 1 opens the history section.
        overflowRow(1);
        assertTrue(AppStart.shownSection(activity) instanceof HistoryFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_list);
        // Row 0 and row 1 have different view types: a date heading above the visit rows.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        long visits = BrowsingHistoryManager.instance.getBrowsingHistoryCount();
        // Deleting one visit and confirming must drop the count by exactly one and remove only
        // that row.
        row(list, R.id.h_title, "History one").findViewById(R.id.h_delete).performClick();
        AppStart.settle();
        dialogButton(R.id.button2);
        assertEquals(visits - 1, BrowsingHistoryManager.instance.getBrowsingHistoryCount());
        assertNull(rowOrNull(list, R.id.h_title, "History one"));
        assertNotNull(rowOrNull(list, R.id.h_title, "History two"));

        shadowOf(activity).clickMenuItem(R.id.ab_clear_browsing_data);
        AppStart.settle();
        View dialog = dialogView();
        // Clicking each label ticks its box, so history, cache, cookies and saved passwords are
        // all chosen before confirming.
        for (int label : new int[]{R.id.h_clear_browsing_history_label, R.id.h_clear_cache_label,
                R.id.h_clear_cookies_label, R.id.h_clear_saved_passwords_label}) {
            dialog.findViewById(label).performClick();
        }
        AppStart.settle();
        dialogButton(R.id.button2);
        assertEquals(0, BrowsingHistoryManager.instance.getBrowsingHistoryCount());
        // Checked on the WebView captured earlier, since clearing the cache goes through a
        // WebView.
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        assertFalse(WebViewDatabase.getInstance(activity).hasHttpAuthUsernamePassword());
    }

    @Test
    public void aConfirmationDueWhileTheAppIsAwayLeavesLaterDialogsShowing() throws Exception {
        // try-with-resources closes the server even when an assert fails.
        try (LoopbackServer server = new LoopbackServer()) {
            server.put("/files/late.zip", new byte[100], "application/zip");
            openPage("http://127.0.0.1/away", "Away page");
            // The user leaves the app before the HEAD request is answered, so its confirmation
            // cannot show.
            shadowOf(webView()).getDownloadListener().onDownloadStart(server.url("/files/late.zip"), "UA", null, "application/zip", 100);
            controller.pause().stop();
            // A task on AsyncTask's serial executor runs only after the tasks queued before it, so
            // the latch reaching zero is how the test waits out the HEAD request.
            CountDownLatch headDone = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(headDone::countDown);
            assertTrue(headDone.await(30, TimeUnit.SECONDS));
            AppStart.settle();
            // While the activity is stopped, no dialog is added under the "dialog" tag.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

            // After coming back, a later confirmation, removing a history row, must still show and
            // work.
            controller.restart().resume();
            AppStart.settle();
            overflowRow(1);
            row((RecyclerView) activity.findViewById(R.id.history_list), R.id.h_title, "Away page")
                    .findViewById(R.id.h_delete).performClick();
            AppStart.settle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof RemoveHistoryDialog);
            dialogButton(R.id.button2);
            // find takes the address without its scheme; an empty result means the visit is gone.
            assertTrue(BrowsingHistoryManager.instance.find("127.0.0.1/away").isEmpty());
        }
    }

    @Test
    public void startPageTilesOpenTheirPageAndAVisitedPageJoinsThemWithItsThumbnail() throws Exception {
        ListView tiles = (ListView) activity.findViewById(R.id.recent_sites_list);
        // A site's picture is cropped, keeping its bottom, to the shape of the tile it fills.
        ImageView thumb = (ImageView) tiles.getChildAt(tiles.getHeaderViewsCount()).findViewById(R.id.thumb);
        // Waits until the thumbnail is loaded off the main thread.
        waitFor(() -> thumb.getDrawable() != null);
        Bitmap picture = ((BitmapDrawable) thumb.getBackground()).getBitmap();
        // The picture's width-to-height ratio must match the tile's within 0.05.
        assertEquals((double) thumb.getWidth() / thumb.getHeight(), (double) picture.getWidth() / picture.getHeight(), 0.05);
        WebHistory music = tileTitled(tiles, "Best Music");
        // getView is called on the header-wrapping adapter, so the header count is added to the
        // index that indexOf finds in the wrapped adapter.
        tiles.getAdapter().getView(tiles.getHeaderViewsCount() + indexOf(tiles, music), null, tiles).performClick();
        AppStart.settle();
        assertEquals(music.getUrl(), shadowOf(webView()).getLastLoadedUrl());

        // Back returns to the start page, whose tile list is checked again after the next visit.
        pressBack();
        String url = "http://127.0.0.1/visited";
        openPage(url, "Visited page");
        assertNotNull(tileTitled(tiles, "Visited page"));

        // The next frame drawn takes the thumbnail, on the screenshot thread.
        Bitmap frame = Bitmap.createBitmap(webView().getWidth(), webView().getHeight(), Bitmap.Config.ARGB_8888);
        webView().draw(new Canvas(frame));
        // Up to 100 rounds of 50 ms plus a second of looper time, until the tile has a wide
        // thumbnail path.
        for (int i = 0; i < 100 && tileTitled(tiles, "Visited page").getThumbWide() == null; i++) {
            Thread.sleep(50);
            AppStart.settle();
        }
        assertTrue(new File(tileTitled(tiles, "Visited page").getThumbWide()).length() > 0);
    }

    @Test
    public void pageDownloadsGoThroughHeadAndConfirmationIntoActiveDownloads() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            // The file payload is 40000 zero bytes; the seeded data is 30000 bytes of 7, so each
            // can be told apart.
            byte[] payload = new byte[40000];
            byte[] seeded = new byte[30000];
            Arrays.fill(seeded, (byte) 7);
            server.put("/files/report.zip", payload, "application/zip");
            server.put("/seed/movie.bin", seeded, "application/octet-stream");
            // The torrent describes movie.bin with the seeded bytes and carries the server URL
            // that serves them.
            server.put("/get/movie.torrent", LoopbackServer.torrent("movie.bin", seeded, server.url("/seed/movie.bin")), "application/x-bittorrent");
            String page = server.url("/downloads.html");
            openPage(page, "Downloads");
            // The visit count read here must not change when the engine finishes the same page
            // after handing over a download.
            int visits = DbHelper.getInstance().getWebHistoryByUrl(page).getVisitCounter();

            // The engine hands a download to the listener, then finishes the page it stays on.
            String file = server.url("/files/report.zip");
            shadowOf(webView()).getDownloadListener().onDownloadStart(file, "UA", null, "application/zip", payload.length);
            webView().getWebViewClient().onPageFinished(webView(), page);
            assertEquals(visits, (int) DbHelper.getInstance().getWebHistoryByUrl(page).getVisitCounter());
            answerConfirmation(ConfirmFileDownloadDialog.class);
            // The first request the server received must be the HEAD the app makes before it shows
            // the confirmation.
            assertEquals("HEAD", server.requests.get(0).method);
            assertEquals(activity.getString(R.string.msg_file_added_to_queue), ShadowToast.getTextOfLatestToast());
            DownloadItem fileItem = download(DownloadFacade.getFilesArray(), file);
            // Waits for the real download workers to finish the file from the server.
            waitFor(fileItem::isCompleted);

            String torrent = server.url("/get/movie.torrent");
            // A length of 0, unlike the file download above.
            shadowOf(webView()).getDownloadListener().onDownloadStart(torrent, "UA", null, "application/x-bittorrent", 0);
            answerConfirmation(ConfirmTorrentDownloadDialog.class);
            assertEquals(activity.getString(R.string.msg_torrent_added_to_queue), ShadowToast.getTextOfLatestToast());
            DownloadItem torrentItem = download(DownloadFacade.getTorrentsArray(), torrent);
            waitFor(torrentItem::isCompleted);

            String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Shared+album";
            // true means the app takes the magnet link itself instead of letting the WebView load
            // it.
            assertTrue(webView().getWebViewClient().shouldOverrideUrlLoading(webView(), magnet));
            answerConfirmation(ConfirmTorrentDownloadDialog.class);
            // The name comes from the magnet's dn parameter, with + decoded to a space.
            assertEquals("Shared album", download(DownloadFacade.getTorrentsArray(), magnet).getFileName());

            // The magnet left the page as it was, so the next page loaded counts as a visit.
            String next = server.url("/next.html");
            openPage(next, "Next");
            // A count of 1 shows the page counted as a first visit after the magnet.
            assertEquals(1, (int) DbHelper.getInstance().getWebHistoryByUrl(next).getVisitCounter());
        }
    }

    @Test
    public void linkMenuOpensOpensInNewTabCopiesAndSavesTheLink() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            server.put("/article.html", "<html></html>".getBytes(), "text/html");
            String link = server.url("/article.html");
            // openPage only replays engine callbacks, so /links.html needs no content on the
            // server.
            openPage(server.url("/links.html"), "Links");
            // Makes the long-press land on a link to /article.html, which the app reads to build
            // the link menu.
            shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));

            linkMenu(R.id.cm_copy_link);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // Saved without a question and without opening it, though it is a page.
            linkMenu(R.id.cm_save_link);
            // The saved link is queued as a file download, with no confirmation and no new tab,
            // and the shown page stays as it was.
            waitFor(() -> queued(DownloadFacade.getFilesArray(), link) != null);
            assertEquals(1, activity.getBrowserTabsCount());
            assertEquals(server.url("/links.html"), shadowOf(webView()).getLastLoadedUrl());

            linkMenu(R.id.cm_open_link_in_new_tab);
            assertEquals(2, activity.getBrowserTabsCount());
            // The new tab is number 1 and is the one shown.
            assertEquals(1, tab().getTabNumber());
            assertEquals(link, shadowOf(webView()).getLastLoadedUrl());

            activity.showBrowserTab(0);
            AppStart.settle();
            // Tab 0 has its own WebView, so the hit-test result must be set again before the next
            // long-press.
            shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
            linkMenu(R.id.cm_open_link);
            // Open Link loads in the current tab, 0, without adding a tab.
            assertEquals(0, tab().getTabNumber());
            assertEquals(link, shadowOf(webView()).getLastLoadedUrl());
        }
    }

    @Test
    public void basicAuthAsksRemembersForHostAndRealmAndDownloadsCarryTheCredentials() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            byte[] payload = new byte[5000];
            Arrays.fill(payload, (byte) 9);
            server.put("/private/data.bin", payload, "application/octet-stream");
            // The site asks for the password on every request, HEAD and GET alike.
            server.credentials = "ann:secret";
            openPage(server.url("/private/"), "Private");
            // The WebView names the host with its port when it is not the default one.
            String host = server.url("").substring("http://".length());
            // true lets the app use saved credentials when the same host and realm ask again.
            RecordingAuthHandler asked = new RecordingAuthHandler(true);
            webView().getWebViewClient().onReceivedHttpAuthRequest(webView(), asked, host, "Files");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Children 1 and 3 of the dialog's view are taken as the user name and password
            // fields.
            ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
            ((EditText) fields.getChildAt(1)).setText("ann");
            ((EditText) fields.getChildAt(3)).setText("secret");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppStart.settle();
            // The handler records "user:password" from proceed.
            assertEquals("ann:secret", asked.proceeded);

            RecordingAuthHandler again = new RecordingAuthHandler(true);
            // The same host and realm ask again and must be answered from the saved pair with no
            // new dialog, so the latest dialog is still the first one.
            webView().getWebViewClient().onReceivedHttpAuthRequest(webView(), again, host, "Files");
            assertEquals("ann:secret", again.proceeded);
            assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

            String file = server.url("/private/data.bin");
            shadowOf(webView()).getDownloadListener().onDownloadStart(file, "UA", null, "application/octet-stream", 5000);
            answerConfirmation(ConfirmFileDownloadDialog.class);
            DownloadItem item = download(DownloadFacade.getFilesArray(), file);
            waitFor(item::isCompleted);
            // The downloaded file must match the payload byte for byte.
            assertArrayEquals(payload, Files.readAllBytes(new File(Storage.INSTANCE.getBaseDownloadsDir(), item.getFileName()).toPath()));
            // The GET must carry Basic authentication, Base64 of "ann:secret".
            assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes()),
                    getRequest(server, "GET", "/private/data.bin").header("Authorization"));
        }
    }

    // ---- helpers: the app as a user and the engine drive it ----

    /** Long-presses the page's link and picks the item of the menu the app builds for it. */
    private void linkMenu(int itemId) {
        // createContextMenu fills this builder with the items the app adds for a link, the same
        // path a long-press takes.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView().createContextMenu(menu);
        // The link menu must have exactly four items.
        assertEquals(4, menu.size());
        // Handled as the activity handles a tapped item of a context menu.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(itemId));
        AppStart.settle();
    }

    private static LoopbackServer.Request getRequest(LoopbackServer server, String method, String path) {
        // Holds the list's lock while scanning, as the server thread may still be adding requests;
        // returns the first match, or null, which the caller would then dereference.
        synchronized (server.requests) {
            for (LoopbackServer.Request request : server.requests) {
                if (request.method.equals(method) && request.path.equals(path)) {
                    return request;
                }
            }
        }
        return null;
    }

    /** What the engine hands over for a page asking for credentials; records the answer. */
    private static class RecordingAuthHandler extends HttpAuthHandler {
        /**
         * Returned by useHttpAuthUsernamePassword so a test can let the app answer from saved
         * credentials.
         */
        private final boolean useSaved;
        /**
         * Stays null until the app answers; then it is "user:password", or "cancelled".
         */
        String proceeded;

        RecordingAuthHandler(boolean useSaved) {
            this.useSaved = useSaved;
        }

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return useSaved;
        }

        @Override
        public void proceed(String username, String password) {
            proceeded = username + ":" + password;
        }

        @Override
        public void cancel() {
            proceeded = "cancelled";
        }
    }

    /** Waits for the HEAD request (if any) and the confirmation dialog, then answers Yes. */
    private void answerConfirmation(Class<?> dialogClass) throws Exception {
        // Polls, so it covers both the HEAD request that comes before the dialog and the dialog's
        // appearance under the "dialog" tag.
        waitFor(() -> dialogClass.isInstance(activity.getSupportFragmentManager().findFragmentByTag("dialog")));
        dialogButton(R.id.button2);
    }

    private static DownloadItem download(LongSparseArray items, String url) {
        DownloadItem item = queued(items, url);
        assertNotNull("Not queued: " + url, item);
        return item;
    }

    private static DownloadItem queued(LongSparseArray items, String url) {
        for (int i = 0; i < items.size(); i++) {
            DownloadItem item = (DownloadItem) items.valueAt(i);
            // Compared with url.equals, so an item whose file URL is null does not throw and is
            // skipped.
            if (url.equals(item.getFileUrl())) {
                return item;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; the engine and AsyncTasks use real threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 30 seconds; each round sleeps 50 ms, letting real threads work, and runs
        // 200 ms of main-looper time so their posted results are delivered.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("Timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
        // One more settle lets work the final round posted, such as a dialog or a list refresh,
        // finish before the caller asserts.
        AppStart.settle();
    }

    private void openPage(String url, String title) {
        submit(url);
        loadPage(url, title);
    }

    private void overflowRow(int row) {
        ListView items = (ListView) overflowMenu().getContentView().findViewById(R.id.menu_items);
        // A new view from the adapter is enough for performItemClick, which passes row as both
        // position and id to the menu's listener.
        items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
        AppStart.settle();
    }

    /** The toolbar's tab list item; returns the list it shows. */
    private ListView tabList() {
        shadowOf(activity).clickMenuItem(R.id.ab_browser_tabs);
        AppStart.settle();
        return (ListView) activity.findViewById(R.id.tabs_list);
    }

    private static ListAdapter tabsAdapter(ListView list) {
        // The list has header views, so its adapter wraps the tabs adapter, which holds only the
        // tab rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void tapUpIndicator() {
        Toolbar toolbar = activity.getToolbar().getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child of the toolbar is taken to be the navigation (up)
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        AppStart.settle();
    }

    private void drawerRow(int row) {
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_view_menu);
        // Same pattern as overflowRow, on the navigation drawer's list.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        AppStart.settle();
    }

    private static View rowOrNull(RecyclerView list, int textId, String text) {
        // Only attached children, the rows laid out, are searched, so a row scrolled out of view
        // would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int textId, String text) {
        View row = rowOrNull(list, textId, text);
        assertNotNull(text, row);
        return row;
    }

    private View dialogView() {
        // Finds the dialog by the "dialog" tag; throws if none is shown.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private void dialogButton(int id) {
        dialogView().findViewById(id).performClick();
        AppStart.settle();
    }

    private static WebHistory tileTitled(ListView tiles, String title) {
        ListAdapter adapter = ((HeaderViewListAdapter) tiles.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are cast to WebHistory; returns the first with the title, or null.
            if (title.equals(((WebHistory) adapter.getItem(i)).getTitle())) {
                return (WebHistory) adapter.getItem(i);
            }
        }
        return null;
    }

    private static int indexOf(ListView tiles, WebHistory site) {
        ListAdapter adapter = ((HeaderViewListAdapter) tiles.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity, so only the same WebHistory object as tileTitled returned
            // matches; -1 if not found.
            if (adapter.getItem(i) == site) {
                return i;
            }
        }
        return -1;
    }

    private BrowserFragment tab() {
        // Throws ClassCastException when a section other than the browser is shown.
        return (BrowserFragment) AppStart.shownSection(activity);
    }

    private MainWebView webView() {
        // Each tab's fragment has its own WebView, so this always returns the one of the tab shown
        // now.
        return (MainWebView) ((Fragment) tab()).getView().findViewById(R.id.webPage);
    }

    private AddressBar addressBar() {
        return (AddressBar) activity.findViewById(R.id.address_bar);
    }

    /** Types the text into the address bar and presses the keyboard's Go. */
    private void submit(String text) {
        AddressBar bar = addressBar();
        bar.requestFocus();
        bar.setText(text);
        // IME_ACTION_GO is what the keyboard's Go key sends, and the bar loads or searches on it.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppStart.settle();
    }

    /** What the engine reports for a page it loads: start, history entry, title, progress, finish. */
    private void loadPage(String url, String title) {
        MainWebView webView = webView();
        // Same order the engine would report: history entry, start, some progress, then
        // finishPage.
        shadowOf(webView).pushEntryToHistory(url);
        webView.getWebViewClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 30);
        finishPage(webView, url, title);
    }

    private static void finishPage(MainWebView webView, String url, String title) {
        WebViewClient client = webView.getWebViewClient();
        WebChromeClient chrome = webView.getWebChromeClient();
        // doUpdateVisitedHistory comes before the title and the final progress, and onPageFinished
        // comes last.
        client.doUpdateVisitedHistory(webView, url, false);
        chrome.onReceivedTitle(webView, title);
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
        AppStart.settle();
    }

    private void pressBack() {
        // Both key down and key up are sent, as a real key press would deliver them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle();
    }

    /** Taps the toolbar's overflow item and returns the popup it shows. */
    private PopupWindow overflowMenu() {
        shadowOf(activity).clickMenuItem(R.id.ab_browser_more);
        AppStart.settle();
        // Taken as the newest popup shown by the whole application, so it must be the one the
        // overflow item just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
