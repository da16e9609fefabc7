/*
 * An immutable pair of user name and password, either of which may be null. It is built from URL
 * user info or from the HTTP auth pair that WebView stores.
 */
package com.fenribex.util;

import android.text.TextUtils;

public class UserNameAndPassword {

    private final String userName;
    private final String password;

    public UserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Parses URL user info, "user" or "user:password"; null gives null.
     */
    public static UserNameAndPassword parse(String userInfo) {
        if (userInfo == null) {
            return null;
        }

        // Only the first colon splits, so "bob:a:b" gives user "bob" and password "a:b", and ":x"
        // gives an empty user name.
        int colon = userInfo.indexOf(':');
        return colon < 0 ? new UserNameAndPassword(userInfo, null)
                : new UserNameAndPassword(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    /**
     * Takes what WebView.getHttpAuthUsernamePassword returns: {user, password}, or null.
     */
    public static UserNameAndPassword parse(String[] userAndPassword) {
        if (userAndPassword == null || userAndPassword.length < 2) {
            return null;
        }

        return new UserNameAndPassword(userAndPassword[0], userAndPassword[1]);
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * True only when both parts are null or empty, so a pair with just a password counts as
     * filled.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userName) && TextUtils.isEmpty(password);
    }
}
