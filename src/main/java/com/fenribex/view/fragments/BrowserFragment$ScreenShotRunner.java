package com.fenribex.view.fragments;

import android.os.Looper;

import com.fenribex.download.core.WebHistory;
import com.fenribex.image.screenshot.WebViewScreenShotMaker;
import com.fenribex.util.Logger;
import com.fenribex.web.MainWebView;

import java.lang.ref.WeakReference;

/**
 * Background loop that waits on the WebView's ready flag and posts screenshot work to the UI
 * thread. It holds the view weakly so it does not keep the WebView alive.
 */
class ScreenShotRunner implements Runnable {
    private boolean running = false;
    private final WeakReference viewReference;

    public ScreenShotRunner(MainWebView view) {
        this.viewReference = new WeakReference(view);
    }

    public void run() {
        // prepare is needed because the loop runs on a plain thread.
        Looper.prepare();
        final MainWebView webView = (MainWebView) this.viewReference.get();
        Logger.i("mg", "ScreenShotRunner thread is starting");
        while (this.running && webView != null) {
            boolean ready;
            // The flag is read and cleared under its own lock so a signal set in between is not
            // lost.
            synchronized (webView.getReadyForScreenShot()) {
                ready = webView.getReadyForScreenShot().value;
                webView.getReadyForScreenShot().value = false;
            }
            if (ready) {
                final WebHistory webHistory = webView.getWebHistory();
                if (webHistory != null) {
                    webView.post(new Runnable() {
                        public void run() {
                            WebViewScreenShotMaker.INSTANCE.makeScreenShots(webView, webHistory);
                        }
                    });
                }
            } else {
                // The flags are checked again under the wait's lock, so a signal set between the
                // two locks is not missed.
                synchronized (webView.getReadyForScreenShot()) {
                    try {
                        if (this.running && !webView.getReadyForScreenShot().value) {
                            webView.getReadyForScreenShot().wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        Logger.i("mg", "ScreenShotRunner thread has finished");
    }

    /**
     * notifyAll wakes a waiting loop so it sees running=false and exits.
     */
    public void setRunning(boolean running) {
        this.running = running;
        MainWebView webView = (MainWebView) this.viewReference.get();
        if (webView != null) {
            synchronized (webView.getReadyForScreenShot()) {
                webView.getReadyForScreenShot().notifyAll();
            }
        }
    }
}
