package com.fenribex.web;

import android.webkit.DownloadListener;

import com.fenribex.util.Logger;

/**
 * Sets downloadStarted before passing the download on, so the next page-finished callback reports
 * no URL.
 */
public class WebClient$MyDownloadListener implements DownloadListener {

    private WebClient webClient;

    public WebClient$MyDownloadListener(WebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.i("mg", "onDownloadStart('" + url + "', '" + userAgent + "', '" + contentDisposition + "', '" + mimetype + "', " + contentLength + ")");
        webClient.downloadStarted = true;
        webClient.controller.download(url, userAgent, contentDisposition, mimetype, contentLength);
    }

}
