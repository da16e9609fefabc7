/*
 * Singleton that decides whether a URL is blocked: null, data: and magnet: URLs are never blocked,
 * and any other URL is blocked only while the filter is enabled and UrlValidator says so. load()
 * does nothing.
 */
package com.fenribex.web;

import android.content.Context;

import com.fenribex.mps.UrlValidator;

public class WebFilter {
    public static final WebFilter instance = new WebFilter();
    private boolean enabled = true;
    private UrlValidator urlValidator = new UrlValidator();

    public void load(Context appContext) {

    }

    public void logStats() {
        urlValidator.logStats();
    }

    public boolean shouldBlock(String url) {
        return url != null && !url.startsWith("data:") && !url.startsWith("magnet:") && enabled && urlValidator.shouldBlock(url);
    }
}
