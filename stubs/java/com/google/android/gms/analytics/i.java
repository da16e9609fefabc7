// Stands in for Google Analytics v4's GoogleAnalytics (obfuscated name `i`; the play-services
// analytics API is not served by any registry): it makes trackers and keeps the hits they build;
// nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class i {

    private static i instance;

    final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private i() {
    }

    /** GoogleAnalytics.getInstance(Context): one per process. */
    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** GoogleAnalytics.newTracker(String trackingId). */
    public o a(String trackingId) {
        return new o(this, trackingId);
    }

    /**
     * The hits kept so far, oldest first; the stand-in's only outlet, since nothing is sent.
     */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }
}
