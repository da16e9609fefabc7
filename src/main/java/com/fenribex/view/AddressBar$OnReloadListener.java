package com.fenribex.view;

/**
 * Called when the reload button is tapped.
 */
public interface AddressBar$OnReloadListener {
    void onReload();
}
