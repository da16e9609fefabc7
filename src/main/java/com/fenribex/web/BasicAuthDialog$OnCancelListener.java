package com.fenribex.web;

/**
 * Called when the user dismisses the auth dialog with Cancel.
 */
public abstract class BasicAuthDialog$OnCancelListener {

    public abstract void onCancel();
}
