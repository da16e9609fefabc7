package com.fenribex.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenribex.util.Logger;
import com.fenribex.util.SupportMethods;
import com.fenribex.util.WebUtils;

/**
 * Forwards page and request events to the controller and turns magnet links into downloads.
 */
public class WebClient$MyWebViewClient extends WebViewClient {

    private WebClient webClient;

    public WebClient$MyWebViewClient(WebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // The controller is notified before logging; CurrentUrlHandler saves history only if this
        // URL matches the started one.
        webClient.controller.updateVisitedHistory(url, isReload);
        Logger.i("mg", "doUpdateVisitedHistory('" + url + "', " + isReload + ")");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Logger.i("mg", "pageFinished('" + url + "')");
        // When the finished page came from a download, the flag is reset and null is reported so
        // no page is counted as loaded.
        if (webClient.downloadStarted) {
            webClient.downloadStarted = false;
            webClient.controller.pageLoaded(null);
        } else {
            webClient.controller.pageLoaded(url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        Logger.i("mg", "pageStarted('" + url + "')");
        // A new page drops a flag left by a download that no page-finished followed, such as a
        // magnet link.
        webClient.downloadStarted = false;
        webClient.controller.pageStarted(url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        webClient.controller.receivedError(errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        Logger.i("mg", "onReceivedHttpAuthRequest('" + host + "', '" + realm + "')");
        webClient.controller.receivedHttpAuthRequest(webView, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load; the controller is only told which URL failed.
        super.onReceivedSslError(webView, handler, error);
        webClient.controller.receivedSslError(SupportMethods.getSslErrorUrl(webView, error));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse result = webClient.controller.shouldInterceptRequest(request.getUrl().toString());
        // A null from the controller falls back to the default loading.
        return result == null ? super.shouldInterceptRequest(webView, request) : result;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse result = webClient.controller.shouldInterceptRequest(url);
        return result == null ? super.shouldInterceptRequest(webView, url) : result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean result;
        Logger.i("mg", "shouldOverrideUrlLoading('" + url + "')");
        webClient.controller.urlLoading(url);
        // Magnet links are downloaded instead of loaded, and returning true stops the WebView from
        // navigating.
        if (WebUtils.isMagnetLink(url)) {
            webClient.downloadStarted = true;
            webClient.controller.download(url, null, null, null, 0);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(webView, url);
        }
        return result;
    }

}
