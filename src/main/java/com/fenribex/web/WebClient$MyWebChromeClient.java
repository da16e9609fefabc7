package com.fenribex.web;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenribex.util.Logger;

/**
 * Forwards title, icon, progress and file chooser callbacks to the controller.
 */
public class WebClient$MyWebChromeClient extends WebChromeClient {

    private WebClient webClient;

    public WebClient$MyWebChromeClient(WebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(webClient.context);
        // -1 is MATCH_PARENT for both width and height.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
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

    /**
     * These openFileChooser overloads are not overrides; a missing accept type or capture is
     * passed on as null.
     */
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
