package com.fenribex.view;

/**
 * Receives the raw field text when the user submits.
 */
public interface AddressBar$OnAddressListener {
    void onAddress(String url);
}
