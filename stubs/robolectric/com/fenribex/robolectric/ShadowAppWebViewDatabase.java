// Stands in for the WebView engine's database of saved logins, which the Robolectric host lacks:
// its WebViewDatabase keeps nothing. This one holds the HTTP auth credentials in the store that
// ShadowAppWebView's get/setHttpAuthUsernamePassword use, as the engine's WebView and database
// share one store, so clearing it here forgets what the WebView remembered.
package com.fenribex.robolectric;

import android.content.Context;
import android.webkit.WebViewDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WebViewDatabase.class)
public class ShadowAppWebViewDatabase {

    private static HostWebViewDatabase instance;

    @Implementation
    protected static WebViewDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HostWebViewDatabase();
        }
        return instance;
    }

    @Resetter
    public static void reset() {
        instance = null;
    }

    /**
     * The database getInstance hands out; form data and form passwords are never kept.
     */
    public static class HostWebViewDatabase extends WebViewDatabase {
        @Override
        public boolean hasUsernamePassword() {
            return false;
        }

        @Override
        public void clearUsernamePassword() {
        }

        @Override
        public boolean hasHttpAuthUsernamePassword() {
            return ShadowAppWebView.hasHttpAuthCredentials();
        }

        @Override
        public void clearHttpAuthUsernamePassword() {
            ShadowAppWebView.clearHttpAuthCredentials();
        }

        @Override
        public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
            ShadowAppWebView.putHttpAuthCredentials(host, realm, username, password);
        }

        @Override
        public String[] getHttpAuthUsernamePassword(String host, String realm) {
            return ShadowAppWebView.httpAuthCredentials(host, realm);
        }

        @Override
        public boolean hasFormData() {
            return false;
        }

        @Override
        public void clearFormData() {
        }
    }
}
