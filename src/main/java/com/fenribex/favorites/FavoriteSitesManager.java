/*
 * Manages the user's favorite sites through one shared instance, storing them via the database
 * helper and telling registered listeners about additions and removals. Sites are looked up by URL
 * or by id. Each change reads the row, alters it and writes it back. A site's icon is saved as a
 * JPEG file named from the row id, so it can only be written after the row exists, and the file's
 * path is then kept in the row. Listeners sit in a list guarded by a lock and are unique by id.
 */
package com.fenribex.favorites;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenribex.dao.FavoriteSiteEntity;
import com.fenribex.db.DbHelper;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.util.FileUtils;
import com.fenribex.util.IOUtils;
import com.fenribex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages all user favorites.
 */
public class FavoriteSitesManager {

    public static final FavoriteSitesManager instance = new FavoriteSitesManager();

    /**
     * Guarded by synchronizing on the list itself, and holds FavoriteSitesListener objects.
     */
    private final List listeners = new ArrayList();

    private void notifyAdded() {
        // Listeners are copied while the lock is held and called after it is released. A callback
        // can therefore add or remove listeners without blocking, and without a
        // ConcurrentModificationException.
        FavoriteSitesListener[] ls;
        synchronized (listeners) {
            ls = new FavoriteSitesListener[listeners.size()];
            listeners.toArray(ls);
        }

        for (FavoriteSitesListener l : ls) {
            l.onFavoriteSiteAdded();
        }
    }

    private void notifyRemoved() {
        FavoriteSitesListener[] ls;
        synchronized (listeners) {
            ls = new FavoriteSitesListener[listeners.size()];
            listeners.toArray(ls);
        }

        for (FavoriteSitesListener l : ls) {
            l.onFavoriteSiteRemoved();
        }
    }

    private void removeFavIcon(FavoriteSiteEntity favoriteSite) {
        // An empty path means no icon was ever saved, so there is no file to delete.
        if (TextUtils.isEmpty(favoriteSite.getFavIcon())) {
            return;
        }
        File favIcon = new File(favoriteSite.getFavIcon());
        if (favIcon.exists()) {
            favIcon.delete();
        }
    }

    private void setFavIcon(FavoriteSiteEntity favoriteSite, Bitmap bitmap) {
        // A null bitmap leaves both the row and the files untouched.
        if (bitmap != null) {
            //save favorite site favIcon
            File icon = FileUtils.getOrCreateThumbnailFile("thumb" + favoriteSite.getId(),
                    "favIcon", "jpg");
            // The path is stored and the row updated only after the JPEG write succeeds, so a
            // failed save keeps whatever path was there before.
            if (icon != null) {
                if (IOUtils.saveBitmapAsJPEG(icon, bitmap)) {
                    Logger.i("mg", "Saved favIcon to " + icon.getAbsolutePath());
                    favoriteSite.setFavIcon(icon.getAbsolutePath());
                    DbHelper.getInstance().updateFavoriteSite(favoriteSite);
                }
            }
        }
    }

    public boolean addFavoriteSite(String url,
                                String title,
                                String description,
                                Bitmap favIcon) {
        // A URL that is already saved returns false and notifies no one. An empty URL passes this
        // check, because isFavoriteSite returns false for it.
        if (isFavoriteSite(url)) {
            return false;
        }
        // The row is saved without an icon first, because the icon file name is built from the id
        // this save assigns.
        FavoriteSite favoriteSite = DbHelper.getInstance().saveNewFavoriteSite(url, title, description, null);
        Logger.i("mg", "Saved new favorite site: " + url);
        setFavIcon(favoriteSite, favIcon);

        notifyAdded();
        return true;
    }

    public void addFavoriteSitesListener(FavoriteSitesListener l) {
        synchronized (listeners) {
            // A listener whose id is already registered is ignored, so registering the same id
            // twice still leaves one entry.
            for (Object existing : listeners) {
                if (((FavoriteSitesListener) existing).getId().equals(l.getId())) {
                    return;
                }
            }
            listeners.add(l);
        }
    }

    /**
     * The database row is deleted before the icon file is removed. A null entity is ignored;
     * listeners hear of the removal once the row is gone.
     */
    public void delete(FavoriteSiteEntity favoriteSiteEntity) {
        if (favoriteSiteEntity != null) {
            DbHelper.getInstance().deleteFavoriteSite(favoriteSiteEntity);
            Logger.i("mg", "Deleted favorite site: " + favoriteSiteEntity.getId());
            //delete icon
            removeFavIcon(favoriteSiteEntity);
            notifyRemoved();
        }
    }

    public void delete(String url) {
        if (!TextUtils.isEmpty(url)) {
            FavoriteSiteEntity favorite = DbHelper.getInstance().getFavoriteSiteByUrl(url);
            // A URL with no matching row gives null, and delete ignores null.
            delete(favorite);
        }
    }

    public void delete(Long id) {
        if (id != null) {
            FavoriteSiteEntity favorite = DbHelper.getInstance().getFavoriteSite(id);
            delete(favorite);
        }
    }

    public List getFavorites() {
        return DbHelper.getInstance()
                .getAllFavoriteSites();
    }

    public boolean isFavoriteSite(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        FavoriteSiteEntity favoriteSite = DbHelper.getInstance()
                .getFavoriteSiteByUrl(url);
        return favoriteSite != null;
    }

    public void removeFavoriteSitesListener(String id) {
        synchronized (listeners) {
            // Every listener with the given id is removed, not only the first one.
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                FavoriteSitesListener l = (FavoriteSitesListener) i.next();
                if (l.getId().equals(id)) {
                    i.remove();
                }
            }
        }
    }

    public void setDescription(String url, String description) {
        FavoriteSiteEntity favoriteSite = DbHelper.getInstance()
                .getFavoriteSiteByUrl(url);
        // An unknown URL is ignored silently, and the other setters below behave the same way.
        if (favoriteSite != null) {
            favoriteSite.setDescription(description);
            DbHelper.getInstance()
                    .updateFavoriteSite(favoriteSite);
        }
    }

    public void setFavIcon(String url, Bitmap bitmap) {
        FavoriteSiteEntity favoriteSite = DbHelper.getInstance()
                .getFavoriteSiteByUrl(url);
        if (favoriteSite != null) {
            // The private overload writes the row only when a bitmap is saved. The update that
            // follows writes the row again even when the bitmap is null.
            setFavIcon(favoriteSite, bitmap);
            DbHelper.getInstance()
                    .updateFavoriteSite(favoriteSite);
        }
    }

    public void setTitle(String url, String title) {
        FavoriteSiteEntity favoriteSite = DbHelper.getInstance()
                .getFavoriteSiteByUrl(url);
        if (favoriteSite != null) {
            favoriteSite.setTitle(title);
            DbHelper.getInstance().updateFavoriteSite(favoriteSite);
        }
    }

}
