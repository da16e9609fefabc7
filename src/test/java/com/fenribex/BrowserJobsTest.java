package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.devandro.free.downloadmanager.R;
import com.fenribex.db.DbHelper;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.AddressBar;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.widget.model.BrowserAddressBarSuggestion;
import com.fenribex.web.MainWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Issue 5: the browser jobs from the app's start. Robolectric's WebView has no engine, so each
 * test drives the WebView's clients as a page load would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        MainApplication.setActivityAlive(false);
        activity = AppStart.startMain(AppStart.runSplash(AppStart.launcherIntent()).get(0)).get();
    }

    @After
    public void leaveApp() {
        AppStart.closeAll();
    }

    @Test
    public void addressBarLoadsUrlsSearchesEncodedTextAndIgnoresEmptySubmit() {
        submit("127.0.0.1/start");
        assertEquals("http://127.0.0.1/start", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().isShown());

        submit("c++ a&b #1");
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=c%2B%2B%20a%26b%20%231",
                shadowOf(webView()).getLastLoadedUrl());

        submit("");
        assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=c%2B%2B%20a%26b%20%231",
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void typingListsMatchingPagesFromBrowsingHistory() throws Exception {
        BrowsingHistoryManager.instance.trackVisited("http://127.0.0.1/suggest-me", "Suggested page", null, null);
        BrowsingHistoryManager.instance.trackVisited("http://127.0.0.1/other", "Other page", null, null);
        AddressBar bar = addressBar();
        bar.requestFocus();
        bar.setText("suggest");
        ListAdapter suggestions = bar.getAdapter();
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
        String url = "http://127.0.0.1/feedback";
        submit(url);
        MainWebView webView = webView();
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress_bar_over_container);
        shadowOf(webView).pushEntryToHistory(url);
        webView.getWebViewClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 50);
        AppStart.settle();
        assertTrue(tab().canStop());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(50, progress.getProgress());

        finishPage(webView, url, "Feedback page");
        assertFalse(tab().canStop());
        assertTrue(tab().canReload());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(url, BrowsingHistoryManager.instance.getLastBrowsingHistory().getUrl());
        assertEquals("Feedback page", BrowsingHistoryManager.instance.getLastBrowsingHistory().getTitle());
        Integer visits = DbHelper.getInstance().getWebHistoryByUrl(url).getVisitCounter();

        loadPage(url, "Feedback page");
        assertEquals(visits + 1, (int) DbHelper.getInstance().getWebHistoryByUrl(url).getVisitCounter());
    }

    @Test
    public void backGoesBackThenToStartPageAndOverflowGoesForward() {
        submit("http://127.0.0.1/first");
        loadPage("http://127.0.0.1/first", "First");
        submit("http://127.0.0.1/second");
        loadPage("http://127.0.0.1/second", "Second");

        // Back first leaves the address bar being edited, then walks the page history.
        addressBar().requestFocus();
        pressBack();
        assertFalse(addressBar().hasFocus());
        assertEquals("http://127.0.0.1/second", webView().getUrl());
        pressBack();
        assertEquals("http://127.0.0.1/first", webView().getUrl());
        pressBack();
        assertTrue(activity.findViewById(R.id.recent_sites_list).isShown());
        assertEquals("", addressBar().getAddress());

        PopupWindow menu = overflowMenu();
        menu.getContentView().findViewById(R.id.btnGoForward).performClick();
        AppStart.settle();
        assertTrue(webView().isShown());
        assertEquals("http://127.0.0.1/second", webView().getUrl());
    }

    // ---- helpers: the app as a user and the engine drive it ----

    private BrowserFragment tab() {
        return (BrowserFragment) AppStart.shownSection(activity);
    }

    private MainWebView webView() {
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
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppStart.settle();
    }

    /** What the engine reports for a page it loads: start, history entry, title, progress, finish. */
    private void loadPage(String url, String title) {
        MainWebView webView = webView();
        shadowOf(webView).pushEntryToHistory(url);
        webView.getWebViewClient().onPageStarted(webView, url, null);
        webView.getWebChromeClient().onProgressChanged(webView, 30);
        finishPage(webView, url, title);
    }

    private static void finishPage(MainWebView webView, String url, String title) {
        WebViewClient client = webView.getWebViewClient();
        WebChromeClient chrome = webView.getWebChromeClient();
        client.doUpdateVisitedHistory(webView, url, false);
        chrome.onReceivedTitle(webView, title);
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
        AppStart.settle();
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle();
    }

    /** Taps the toolbar's overflow item and returns the popup it shows. */
    private PopupWindow overflowMenu() {
        shadowOf(activity).clickMenuItem(R.id.ab_browser_more);
        AppStart.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
