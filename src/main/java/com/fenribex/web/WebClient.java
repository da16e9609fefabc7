/*
 * Connects a WebView to a BrowserController. initializeWebView creates a WebClient, configures the
 * view and its settings, and installs three adapters: a download listener, a view client and a
 * chrome client. Each adapter holds a reference back to the WebClient and forwards events to its
 * controller. The adapters share one flag, downloadStarted. It is set when a download begins,
 * through the listener or a magnet link, and cleared when a page starts. On page finish it
 * replaces the reported URL with null, so a download trigger is not reported as a loaded page. The
 * flag is volatile so a write made on one thread is seen on others.
 */
package com.fenribex.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fenribex.util.Logger;
import com.fenribex.util.SupportMethods;
import com.fenribex.util.WebUtils;

public class WebClient {

    /**
     * Package-private so the nested adapters can read the context and controller directly.
     */
    Context context;
    BrowserController controller;
    /**
     * These adapters are built in field initializers, before the constructor assigns controller.
     * This is fine because they read webClient.controller only when an event arrives.
     */
    private DownloadListener downloadListener = new MyDownloadListener(this);
    private WebViewClient webViewClient = new MyWebViewClient(this);
    private WebChromeClient webChromeClient = new MyWebChromeClient(this);
    volatile boolean downloadStarted = false;

    public WebClient(Context context, BrowserController controller) {
        this.context = context;
        this.controller = controller;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public static void initializeWebView(WebView webView, Context context, BrowserController controller) {
        WebClient client = new WebClient(context, controller);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setAnimationCacheEnabled(false);
        // The drawing cache is turned on with a transparent background and is always used for
        // drawing; setWillNotCacheDrawing(false) keeps caching allowed.
        webView.setDrawingCacheEnabled(true);
        webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setWillNotCacheDrawing(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        // JavaScript, database and DOM storage are enabled; the annotation suppresses the lint
        // warning about JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls, but the on-screen zoom buttons stay
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);
        // With overview mode and a wide viewport together, pages are laid out at their viewport
        // width and zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The private preference file "WebViewSettings" has its "double_tap_toast_count" set to 0.
        // A missing key reads as 1, so the first call writes 0 and later calls see 0 and skip the
        // write.
        SharedPreferences settings = webView.getContext().getSharedPreferences("WebViewSettings", Context.MODE_PRIVATE);
        if (settings.getInt("double_tap_toast_count", 1) > 0) {
            settings.edit().putInt("double_tap_toast_count", 0).apply();
        }

        // The clients are installed after the settings. On a MainWebView these overridden setters
        // also record weak references to them.
        webView.setWebViewClient(client.webViewClient);
        webView.setWebChromeClient(client.webChromeClient);
        webView.setDownloadListener(client.downloadListener);
    }

    public static class MyDownloadListener implements DownloadListener {

        private WebClient webClient;

        public MyDownloadListener(WebClient webClient) {
            this.webClient = webClient;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger.i("mg", "onDownloadStart('" + url + "', '" + userAgent + "', '" + contentDisposition + "', '" + mimetype + "', " + contentLength + ")");
            webClient.downloadStarted = true;
            webClient.controller.download(url, userAgent, contentDisposition, mimetype, contentLength);
        }

    }

    public static class MyWebChromeClient extends WebChromeClient {

        private WebClient webClient;

        public MyWebChromeClient(WebClient webClient) {
            this.webClient = webClient;
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(webClient.context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Logger.i("mg", "onProgressChanged(" + progress + ")");
            webClient.controller.updateProgress(progress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Logger.i("mg", "onReceivedIcon()");
            webClient.controller.iconReceived(icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.i("mg", "onReceivedTitle('" + title + "')");
            webClient.controller.titleReceived(title);
        }

        public void openFileChooser(ValueCallback filePathCallback) {
            webClient.controller.openFileChooser(filePathCallback, null, null);
        }

        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            webClient.controller.openFileChooser(filePathCallback, acceptType, null);
        }

        public void openFileChooser(ValueCallback filePathCallback, String acceptType, String capture) {
            webClient.controller.openFileChooser(filePathCallback, acceptType, capture);
        }

    }

    public static class MyWebViewClient extends WebViewClient {

        private WebClient webClient;

        public MyWebViewClient(WebClient webClient) {
            this.webClient = webClient;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            // The default handling runs first, then the controller is told, then the event is
            // logged.
            super.doUpdateVisitedHistory(webView, url, isReload);
            webClient.controller.updateVisitedHistory(url, isReload);
            Logger.i("mg", "doUpdateVisitedHistory('" + url + "', " + isReload + ")");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Logger.i("mg", "pageFinished('" + url + "')");
            // For example, tapping a file link runs onDownloadStart, which sets the flag, and then
            // this call reports pageLoaded(null) and clears the flag, so the next finished page
            // reports its real URL.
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
            // super is not called; the handler is passed to the controller, which is left to
            // answer the request.
            Logger.i("mg", "onReceivedHttpAuthRequest('" + host + "', '" + realm + "')");
            webClient.controller.receivedHttpAuthRequest(webView, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // WebViewClient's default response cancels the load, so the controller gets only the
            // failing URL to report.
            super.onReceivedSslError(webView, handler, error);
            webClient.controller.receivedSslError(SupportMethods.getSslErrorUrl(webView, error));
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // On API 21 and up the request object supplies the URL; both overloads consult the
            // same controller and fall back to the default when it returns null.
            WebResourceResponse result = webClient.controller.shouldInterceptRequest(request.getUrl().toString());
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
            // Every URL is reported before the magnet check, including magnet links.
            webClient.controller.urlLoading(url);
            // A magnet link becomes a download with no user agent, disposition or MIME type and a
            // length of 0. Returning true keeps the WebView from navigating, and the flag keeps a
            // later page-finished from reporting it as a page.
            if (WebUtils.isMagnetLink(url)) {
                webClient.downloadStarted = true;
                webClient.controller.download(url, null, null, null, 0);
                result = true;
            } else {
                // In the default case WebViewClient returns false, so the WebView loads the URL
                // itself.
                result = super.shouldOverrideUrlLoading(webView, url);
            }
            return result;
        }

    }
}
