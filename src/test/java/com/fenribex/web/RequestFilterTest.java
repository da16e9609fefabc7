/*
 * Drives MainActivity's browser WebView under Robolectric. It writes filter rules into the mps
 * database and swaps a new UrlValidator into WebFilter's singleton, then opens the activity and
 * loads a page. Sub-requests are then handed to the WebView's client. A blocked request gets an
 * empty text/plain response, and any other gets null, which leaves the load to the WebView. The
 * rules are written and the validator replaced before the activity starts.
 */
package com.fenribex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.mps.UrlValidator;
import com.fenribex.mps.dao.DaoMaster;
import com.fenribex.mps.dao.UrlEntity;
import com.fenribex.mps.dao.UrlEntityDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * The requests a browser tab's page makes pass WebFilter, which blocks those the rules in the mps
 * database match.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFilterTest {

    /**
     * Set only once setup has run, so leaveApp skips teardown when a test fails earlier.
     */
    private ActivityController<MainActivity> main;

    @After
    public void leaveApp() {
        if (main != null) {
            // Takes the activity through the rest of its lifecycle, in order, before the next
            // test.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void subRequestsMatchingARuleGetAnEmptyResponseUnlessAnExceptionMatches() throws Exception {
        // The rules are written to the database named mps-db, where the filter is expected to find
        // them.
        Application app = RuntimeEnvironment.getApplication();
        // Nothing ships filter rules: these are put into the mps database as a rule list would be.
        UrlEntityDao rules = new DaoMaster(new DaoMaster.DevOpenHelper(app, "mps-db", null).getWritableDatabase())
                .newSession().getUrlEntityDao();
        // Rules made with the default id 0 get fresh keys.
        rules.insert(new UrlEntity(1, false, "/ads/", null, false, false, false));
        // Bound to news.example: the test expects it to block track.js fetched from news.example
        // and to pass the same path from other.example, both while a news.example page is shown.
        rules.insert(new UrlEntity(0, false, "/track.js", "news.example", false, false, true));
        // Its pattern is in regular-expression form, with dots escaped and a trailing .* so a
        // query still matches. The test treats this entry as the exception that lets allowed.js
        // under /ads/ load.
        rules.insert(new UrlEntity(0, true, "http://cdn\\.example/ads/allowed\\.js.*", null, true, false, false));
        // The filter keeps the rules it has read for the life of the process; a new process starts
        // without them.
        Field validator = WebFilter.class.getDeclaredField("urlValidator");
        validator.setAccessible(true);
        // Replacing the singleton's validator drops any rules an earlier test in the same process
        // made it keep.
        validator.set(WebFilter.instance, new UrlValidator());

        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        WebView webView = (WebView) main.get().findViewById(R.id.webPage);
        // The sub-requests below are asked about while this news.example page is the one shown.
        webView.loadUrl("http://news.example/story.html");
        // Robolectric's shadow hands back the client MainActivity set on the view, and its
        // shouldInterceptRequest runs the filter.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // /ads/ matches banner.js on cdn.example, so it is blocked.
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, request("http://cdn.example/ads/banner.js"));
        assertEquals("text/plain", blocked.getMimeType());
        // read() giving -1 shows that the blocked response has an empty body.
        assertEquals(-1, blocked.getData().read());
        assertEquals("text/plain", client.shouldInterceptRequest(webView, request("http://news.example/js/track.js")).getMimeType());
        assertNull(client.shouldInterceptRequest(webView, request("http://other.example/js/track.js")));
        // This also matches /ads/, but the exception entry lets it load.
        assertNull(client.shouldInterceptRequest(webView, request("http://cdn.example/ads/allowed.js?v=2")));
        // No rule matches app.js.
        assertNull(client.shouldInterceptRequest(webView, request("http://news.example/js/app.js")));
    }

    /** A sub-request as the WebView hands it to its client. */
    private static WebResourceRequest request(final String url) {
        // Answers only what the client may read: a GET sub-request outside the main frame, with no
        // redirect, no gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
