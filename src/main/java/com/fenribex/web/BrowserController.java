/*
 * Receives every event the web view adapters forward: page start, load and history updates,
 * progress, title and icon, downloads, file choosing, errors, HTTP auth and SSL failures, and
 * request interception.
 */
package com.fenribex.web;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface BrowserController {
    void download(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void iconReceived(Bitmap bitmap);

    void openFileChooser(ValueCallback valueCallback, String acceptType, String capture);

    void pageLoaded(String url);

    void pageStarted(String url);

    void receivedError(int errorCode, String description, String failingUrl);

    void receivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm);

    void receivedSslError(String url);

    /**
     * Returning null lets the WebView load the request normally, because the adapters fall back to
     * the default handling.
     */
    WebResourceResponse shouldInterceptRequest(String url);

    void titleReceived(String title);

    void updateProgress(int progress);

    void updateVisitedHistory(String url, boolean isReload);

    void urlLoading(String url);
}
