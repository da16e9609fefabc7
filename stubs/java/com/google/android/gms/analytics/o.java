// Stands in for Google Analytics v4's Tracker (obfuscated name `o`; the play-services analytics API
// is not served by any registry): it completes each hit with its tracking id and screen name and
// hands it to its GoogleAnalytics stand-in to keep; nothing is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class o {

    private final i analytics;
    private final String trackingId;
    private String screenName;

    o(i analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** Tracker.setScreenName(String): later hits carry it as "&cd". */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Tracker.send(Map). */
    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        analytics.hits.add(hit);
    }
}
