package com.fenribex.favorites;

/**
 * Listeners are identified by getId(); a second listener with the same id is ignored.
 */
public interface FavoriteSitesListener {
    /**
     * An unique identifier for the listener instance.
     * @return an identifier
     */
    String getId();

    /**
     * A new site added to favorites.
     */
    void onFavoriteSiteAdded();

    void onFavoriteSiteRemoved();
}
