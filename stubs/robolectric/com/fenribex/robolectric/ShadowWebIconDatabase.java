// Stands in for the WebView engine's favicon database, which the Robolectric host lacks:
// WebIconDatabase.getInstance() asks the WebView factory, and Robolectric has none, so it throws.
// This shadow hands out one database that keeps the folder it was opened on; it has no icons to
// give.
package com.fenribex.robolectric;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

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
     * The database getInstance hands out: it keeps the folder it was opened on and has no icons.
     */
    public static class HostWebIconDatabase extends WebIconDatabase {
        private String path;

        public String getPath() {
            return path;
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
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    }
}
