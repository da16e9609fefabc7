package com.fenribex.util;

import android.net.http.SslError;
import android.webkit.WebView;

public class SupportMethods {

    public static String getSslErrorUrl(WebView webView, SslError error) {
        return error.getUrl();
    }
}
