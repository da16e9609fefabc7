package com.fenribex.util;

import android.net.http.SslError;
import android.webkit.WebView;

public class SupportMethods {

    public static String getSslErrorUrl(WebView webView, SslError error) {
        return error.getUrl();
    }

    /**
     * Starts and stops the periodic sync of the WebView cookies to storage; the activity does so
     * on resume and pause. SupportMethods.initCookieSyncManager must have run first.
     */
    public static void startSyncCookies() {
        android.webkit.CookieSyncManager.getInstance().startSync();
    }

    public static void stopSyncCookies() {
        android.webkit.CookieSyncManager.getInstance().stopSync();
    }
}
