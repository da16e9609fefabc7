/*
 * Contract for one browser tab section, combining page navigation with can-queries, favorites,
 * cache, a screenshot with its timestamp, and a custom title and icon.
 */
package com.fenribex.common.view.sections.browser;

import android.graphics.Bitmap;

import com.fenribex.common.view.sections.TopAppSection;

public interface BrowserTab extends TopAppSection {
    public String getUrl();
    public void open(String url);
    public void reload();
    public void stop();
    public boolean goBackward();
    public boolean goForward();
    public boolean canAddToFavorites();
    public void addToFavorites();
    public void clearCache();
    public boolean canReload();
    public boolean canStop();
    public boolean canGoBackward();
    public boolean canGoForward();
    public Bitmap getScreenShot(int width, int height);
    public String getScreenShotTimestamp();
    public String getCustomTitle();
    public Bitmap getCustomIcon();
    public int getTabNumber();
    /**
     * The tab number is the tab's index in BrowserTabManager's array, which calls this whenever
     * inserting or closing shifts tabs.
     */
    public void setTabNumber(int tabNumber);
}
