package com.fenribex.analytics;

import static org.junit.Assert.fail;

import android.util.Log;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hits Google Analytics takes, as its debug log shows them: with its "GAv4" tag loggable at
 * DEBUG (on a device, {@code adb shell setprop log.tag.GAv4 DEBUG}) the library logs each hit a
 * tracker hands it as "Hit delivery requested: " and the hit's parameters. Under Robolectric the
 * app holds no network permission, so the library keeps the hits in its local store and sends
 * nothing.
 */
public final class AnalyticsHits {

    private static final String TAG = "GAv4";
    private static final String HIT = "Hit delivery requested: ";

    private AnalyticsHits() {
    }

    /**
     * Turns the library's debug log on (hits sent before this are not seen) and lets the app make
     * its tracker afresh, as a new process does: a tracker lets 60 hits through at once and then
     * one each 2 s, and AnalyticsManager keeps one for the process, which earlier tests use up.
     */
    public static void record() throws ReflectiveOperationException {
        ShadowLog.setLoggable(TAG, Log.DEBUG);
        Field trackers = AnalyticsManager.class.getDeclaredField("trackers");
        trackers.setAccessible(true);
        ((Map<?, ?>) trackers.get(null)).clear();
    }

    /** The hits logged so far, oldest first, each as parameter name (no "&") to value. */
    private static List<Map<String, String>> logged() {
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            if (item.msg.startsWith(HIT)) {
                Map<String, String> hit = new HashMap<String, String>();
                for (String param : item.msg.substring(HIT.length()).split(", (?=[a-z_]+=)")) {
                    int equals = param.indexOf('=');
                    hit.put(param.substring(0, equals), param.substring(equals + 1));
                }
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Waits up to 10 s (the library takes hits on its own thread) for a hit with the given value,
     * and returns the latest such hit.
     */
    public static Map<String, String> await(String param, String value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            List<Map<String, String>> hits = logged();
            for (int i = hits.size() - 1; i >= 0; i--) {
                if (value.equals(hits.get(i).get(param))) {
                    return hits.get(i);
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("No hit with " + param + "=" + value + "; logged: " + hits);
            }
            Thread.sleep(20);
        }
    }
}
