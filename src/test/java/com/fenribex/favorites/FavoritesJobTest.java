/*
 * Exercises FavoriteSitesManager.instance against the database opened by the test Application,
 * with a listener counting add and remove callbacks. It adds three distinct URLs and one duplicate
 * and checks that only the new URLs succeed and notify. It then deletes one favorite by its id and
 * one by its URL, and checks the remaining list, the lookup and the removal of the stored favicon
 * file. The listener is unregistered by its id in finally, so later tests sharing the singleton
 * hear nothing.
 */
package com.fenribex.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenribex.download.core.FavoriteSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The databases are opened by MainApplication.onCreate, the test Application.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void favoritesAreAddedOnceListedDeletedAndTheListHearsOfIt() {
        // heard[0] counts add callbacks and heard[1] counts remove callbacks.
        final int[] heard = new int[2];
        FavoriteSitesListener list = new FavoriteSitesListener() {
            public String getId() {
                return "FavoritesJobTest";
            }

            public void onFavoriteSiteAdded() {
                heard[0]++;
            }

            public void onFavoriteSiteRemoved() {
                heard[1]++;
            }
        };
        FavoriteSitesManager manager = FavoriteSitesManager.instance;
        manager.addFavoriteSitesListener(list);
        try {
            // Only this favorite gets a bitmap, so only it has a favicon file to check later.
            assertTrue(manager.addFavoriteSite("http://127.0.0.1/a", "A", null, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
            // The same URL under another title returns false and fires no add callback, which
            // keeps heard[0] at 3 after four add calls.
            assertFalse(manager.addFavoriteSite("http://127.0.0.1/a", "A again", null, null));
            assertTrue(manager.addFavoriteSite("http://127.0.0.1/b", "B", null, null));
            assertTrue(manager.addFavoriteSite("http://127.0.0.1/c", "C", null, null));
            assertEquals(3, heard[0]);

            List favorites = manager.getFavorites();
            assertEquals(3, favorites.size());
            FavoriteSite a = null;
            for (Object f : favorites) {
                if ("http://127.0.0.1/a".equals(((FavoriteSite) f).getUrl())) {
                    a = (FavoriteSite) f;
                }
            }
            // getFavIcon gives the path of the file written from the bitmap passed on add.
            File favIcon = new File(a.getFavIcon());
            assertTrue(favIcon.exists());

            // delete accepts an id here and a URL on the next line; both calls must remove their
            // entry.
            manager.delete(a.getId());
            manager.delete("http://127.0.0.1/b");
            assertFalse(manager.isFavoriteSite("http://127.0.0.1/a"));
            assertFalse(favIcon.exists());
            assertEquals(1, manager.getFavorites().size());
            assertTrue(manager.isFavoriteSite("http://127.0.0.1/c"));
            // Two deletes give two remove callbacks.
            assertEquals(2, heard[1]);
        } finally {
            manager.removeFavoriteSitesListener("FavoritesJobTest");
        }
    }
}
