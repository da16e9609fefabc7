// Lets tests see the hits the app hands Google Analytics. The library takes each hit on worker
// threads of its own, made once a process, which outlive the Robolectric test that started them
// and do not always answer in a later one; under this shadow a Tracker keeps each hit it is sent,
// with the tracking id and screen name it holds, and hands nothing on.
package com.fenribex.robolectric;

import com.google.android.gms.analytics.Tracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(Tracker.class)
public class ShadowTracker {

    private static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @RealObject
    private Tracker realTracker;

    @Implementation
    protected void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", realTracker.get("&tid"));
        if (realTracker.get("&cd") != null && !hit.containsKey("&cd")) {
            hit.put("&cd", realTracker.get("&cd"));
        }
        hits.add(hit);
    }

    /** The hits sent in this test so far, oldest first. */
    public static List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }

    @Resetter
    public static void reset() {
        hits.clear();
    }
}
