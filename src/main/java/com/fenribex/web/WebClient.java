package com.fenribex.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds one set of WebView listeners that share a controller and the downloadStarted flag.
 */
public class WebClient {

    Context context;
    BrowserController controller;
    private DownloadListener downloadListener = new WebClient$MyDownloadListener(this);
    private WebViewClient webViewClient = new WebClient$MyWebViewClient(this);
    private WebChromeClient webChromeClient = new WebClient$MyWebChromeClient(this);
    /**
     * Volatile because the download listener and page callbacks may run on different threads.
     */
    volatile boolean downloadStarted = false;

    public WebClient(Context context, BrowserController controller) {
        this.context = context;
        this.controller = controller;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public static void initializeWebView(WebView webView, Context context, BrowserController controller) {
        // A new WebClient per WebView, so each view has its own downloadStarted flag.
        WebClient client = new WebClient(context, controller);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setDrawingCacheBackgroundColor(0);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setWillNotCacheDrawing(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Writes 0 to the double_tap_toast_count key in the WebViewSettings preferences whenever
        // the stored or default value is above zero.
        SharedPreferences settings = webView.getContext().getSharedPreferences("WebViewSettings", 0);
        if (settings.getInt("double_tap_toast_count", 1) > 0) {
            settings.edit().putInt("double_tap_toast_count", 0).apply();
        }

        // Clients are attached last, after all settings are applied.
        webView.setWebViewClient(client.webViewClient);
        webView.setWebChromeClient(client.webChromeClient);
        webView.setDownloadListener(client.downloadListener);
    }

}
