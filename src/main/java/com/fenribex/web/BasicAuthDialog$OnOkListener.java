package com.fenribex.web;

/**
 * Receives the user name and password entered when OK is pressed.
 */
public abstract class BasicAuthDialog$OnOkListener {
    public abstract void onOk(String userName, String password);
}
