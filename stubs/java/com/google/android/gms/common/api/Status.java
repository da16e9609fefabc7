// Stands in for Google Play services' Status (its obfuscated name is never written in the code;
// the tag-manager SDK is not served by any registry): whether a call succeeded, and why not.
package com.google.android.gms.common.api;

public final class Status {

    private final boolean success;
    private final String message;

    public Status(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /** Status.isSuccess(). */
    public boolean e() {
        return success;
    }

    @Override
    public String toString() {
        return "Status{success=" + success + ", message=" + message + "}";
    }
}
