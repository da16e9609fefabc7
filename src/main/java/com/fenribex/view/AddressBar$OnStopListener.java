package com.fenribex.view;

/**
 * Called when the stop button is tapped.
 */
public interface AddressBar$OnStopListener {
    void onStop();
}
