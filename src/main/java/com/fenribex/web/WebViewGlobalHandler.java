/*
 * Owns a hidden WebView, created from the activity, used to pause, resume and destroy WebView
 * timers; pauseTimers and resumeTimers act on all WebViews in the process. Each operation logs and
 * swallows any exception, and pauseOrResume resumes when true and pauses when false.
 */
package com.fenribex.web;

import android.webkit.WebView;

import com.fenribex.MainActivity;
import com.fenribex.util.Logger;

public class WebViewGlobalHandler {
    private WebView webView;

    public WebViewGlobalHandler(MainActivity mainActivity) {
        webView = new WebView(mainActivity);
    }

    public void destroy() {
        try {
            webView.destroy();
        } catch (Exception ex) {
            Logger.e("mg", ex.getMessage(), ex);
        }
    }

    public void pause() {
        try {
            webView.pauseTimers();
        } catch (Exception ex) {
            Logger.e("mg", ex.getMessage(), ex);
        }
    }

    public void pauseOrResume(boolean active) {
        if (active) {
            resume();
        } else {
            pause();
        }
    }

    public void resume() {
        try {
            webView.resumeTimers();
        } catch (Exception ex) {
            Logger.e("mg", ex.getMessage(), ex);
        }
    }

}
