// Stands in for the WebView engine's favicon database, which the Robolectric host lacks:
// WebIconDatabase.getInstance() asks the WebView factory, and Robolectric has none, so it throws.
// This shadow hands out one database that keeps the folder it was opened on and the pages whose
// icons are retained; it has no icons to give.
package com.fenribex.robolectric;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    private static HostWebIconDatabase instance;

    @Implementation
    protected static WebIconDatabase getInstance() {
        if (instance == null) {
            instance = new HostWebIconDatabase();
        }
        return instance;
    }

    @Resetter
    public static void reset() {
        instance = null;
    }

    /**
     * The database getInstance hands out.
     */
    public static class HostWebIconDatabase extends WebIconDatabase {
        private String path;
        private final Map<String, Integer> retainedPages = new HashMap<String, Integer>();

        /**
         * The folder open was given, or null while closed.
         */
        public String getPath() {
            return path;
        }

        /**
         * How many retains of the page's icon are not released yet.
         */
        public int getRetainCount(String url) {
            Integer count = retainedPages.get(url);
            return count == null ? 0 : count;
        }

        @Override
        public void open(String path) {
            this.path = path;
        }

        @Override
        public void close() {
            path = null;
        }

        @Override
        public void removeAllIcons() {
            retainedPages.clear();
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
            // No page was ever loaded by an engine, so there is no icon to report.
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
            retainedPages.put(url, getRetainCount(url) + 1);
        }

        @Override
        public void releaseIconForPageUrl(String url) {
            int count = getRetainCount(url) - 1;
            if (count > 0) {
                retainedPages.put(url, count);
            } else {
                retainedPages.remove(url);
            }
        }
    }
}
