/*
 * WebView subclass that adds a screenshot handshake, pauses and resumes with window visibility,
 * and remembers its clients. readyForScreenShot(WebHistory) stores the history and sets the
 * holder's flag. After that, every onDraw notifies one thread waiting on the holder's monitor, so
 * a waiter must synchronize on and wait on that same holder object. The clients are kept through
 * weak references, so their getters return null once a client has been garbage-collected.
 */
package com.fenribex.web;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenribex.download.core.WebHistory;
import com.fenribex.util.BooleanHolder;

import java.lang.ref.WeakReference;

public class MainWebView extends WebView {

    private BooleanHolder readyForScreenShot = new BooleanHolder();
    private WeakReference<WebChromeClient> webChromeClient;
    private WeakReference<WebViewClient> webViewClient;
    private WebHistory webHistory;

    public MainWebView(Context context) {
        super(context);
    }

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used down in {@link MainWebView#onDraw(Canvas)} to notify whoever waits for a screenshot.
     *
     * @return readyForScreenShot
     */
    public BooleanHolder getReadyForScreenShot() {
        return readyForScreenShot;
    }

    @Override
    @VisibleForTesting
    public WebChromeClient getWebChromeClient() {
        // Throws NullPointerException if setWebChromeClient was never called, because the
        // reference field is still null.
        return webChromeClient.get();
    }

    public WebHistory getWebHistory() {
        return webHistory;
    }

    @Override
    @VisibleForTesting
    public WebViewClient getWebViewClient() {
        return webViewClient.get();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // notify() must be called while holding the holder's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (getReadyForScreenShot()) {
            if (getReadyForScreenShot().value) {
                // The flag is never reset here, so once it is set every later draw notifies again.
                getReadyForScreenShot().notify();
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE matches neither branch, so it neither pauses nor resumes.
        if (visibility == View.GONE) {
            onPause();
        } else if (visibility == View.VISIBLE) {
            onResume();
        }
    }

    public void readyForScreenShot(WebHistory webHistory) {
        setWebHistory(webHistory);
        getReadyForScreenShot().value = true;
    }

    /**
     * A thread already waiting on the previous holder is not notified by later draws.
     */
    public void setReadyForScreenShot(BooleanHolder readyForScreenShot) {
        this.readyForScreenShot = readyForScreenShot;
    }

    @Override
    public void setWebChromeClient(final WebChromeClient webChromeClient) {
        super.setWebChromeClient(webChromeClient);
        this.webChromeClient = new WeakReference<>(webChromeClient);
    }

    public void setWebHistory(WebHistory webHistory) {
        this.webHistory = webHistory;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
        this.webViewClient = new WeakReference<>(webViewClient);
    }
}
