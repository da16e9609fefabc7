/*
 * Wraps keeping WebView cookies across Android versions. From Lollipop, CookieManager flushes and
 * syncs by itself; before it, a CookieSyncManager is created, then started, synced and stopped.
 * initCookieSyncManager must run before the pre-Lollipop paths of syncCookies, startSyncCookies
 * and stopSyncCookies, because they call CookieSyncManager.getInstance, which needs createInstance
 * first.
 */
package com.fenribex.util;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class SupportMethods {

    public static String getSslErrorUrl(WebView webView, SslError error) {
        return error.getUrl();
    }

    public static void initCookieSyncManager(Context context) {
        CookieSyncManager.createInstance(context);
    }

    /**
     * Writes the WebView cookies to storage now.
     */
    public static void syncCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void startSyncCookies() {
        // From Lollipop there is nothing to start, so only older versions run the periodic sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    public static void stopSyncCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    public static void removeCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Created here as well, so removing cookies works even when initCookieSyncManager was
            // not called; the sync that follows writes the removal to storage.
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
