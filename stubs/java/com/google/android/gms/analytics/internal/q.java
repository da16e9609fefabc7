// Stands in for the Google Analytics v4 internal helper (obfuscated name `internal.q`; not served
// by any registry) that writes a boolean hit parameter.
package com.google.android.gms.analytics.internal;

public final class q {

    private q() {
    }

    /** "1" for true, "0" for false, as the measurement protocol writes booleans. */
    public static String a(boolean value) {
        return value ? "1" : "0";
    }
}
