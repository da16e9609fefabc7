/*
 * Tracks which URL the web view is currently on and pushes titles, favicons and visits to the
 * history and favorites managers. Titles and icons are stored in 30-entry LRU caches keyed by URL
 * and forwarded as soon as they arrive. A page start clears the current URL and remembers the
 * started one. That URL becomes current, and a visit is tracked with whatever title and icon are
 * cached at that moment, only when updateVisitedHistory reports the same URL. So pageStarted must
 * come before updateVisitedHistory.
 */
package com.fenribex.web;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.util.Logger;

public class CurrentUrlHandler {
    private LruCache<String, Bitmap> favIcons = new LruCache<String, Bitmap>(30);
    private String startedUrl;
    private LruCache<String, String> titles = new LruCache<String, String>(30);
    private String url;

    private void saveFavIcon(String url) {
       // The icon is read back from the cache, so both managers receive the same bitmap.
       BrowsingHistoryManager.instance.setFavIcon(url, getFavIcon(url));
       FavoriteSitesManager.instance.setFavIcon(url, getFavIcon(url));
    }

    private void saveTitle(String url) {
        BrowsingHistoryManager.instance.setTitle(url, getTitle(url));
        FavoriteSitesManager.instance.setTitle(url, getTitle(url));
    }

    private void saveToHistory() {
        if (this.url != null) {
            // The title or icon may still be null here if it has not arrived yet or was evicted
            // from the cache.
            BrowsingHistoryManager.instance.trackVisited(this.url, getTitle(this.url), null, getFavIcon(this.url));
        }
    }

    public Bitmap getFavIcon(String url) {
        return favIcons.get(url);
    }

    public String getTitle(String url) {
        return titles.get(url);
    }

    public String getUrl() {
        return url;
    }

    public void iconReceived(String url, Bitmap favIcon) {
        if (url != null) {
            favIcons.put(url, favIcon);
            saveFavIcon(url);
        }
    }

    public void pageFinished(String url) {
        if (this.url != null && this.url.equals(url)) {
            Logger.i("CurrentUrlHandler", "Finished: " + url);
        }
    }

    public void pageStarted(String url) {
        // Clearing this means pageFinished logs nothing for the new page until the history
        // callback confirms its URL.
        this.url = null;
        startedUrl = url;
        Logger.i("CurrentUrlHandler", "Started: " + url);
    }

    public void titleReceived(String url, String title) {
        if (url != null) {
            titles.put(url, title);
            saveTitle(url);
        }
    }

    public void updateVisitedHistory(String url) {
        // Only an exact match with the started URL counts: if "a" started and history reports "b",
        // nothing is saved. A null url throws NullPointerException.
        if (url.equals(this.startedUrl)) {
            this.url = url;
            Logger.i("CurrentUrlHandler", "Current url: " + url + ", saving to history");
            saveToHistory();
        }
    }
}
