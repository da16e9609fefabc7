/*
 * Calls AnalyticsManager and reads the hits ShadowTracker recorded, checked by their Measurement
 * Protocol parameters: &t hit type, &ec, &ea and &el event category, action and label, &tid
 * tracking id, &cd screen name, &exd exception description and &exf fatal flag.
 */
package com.fenribex.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.fenribex.robolectric.ShadowTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trackHandsAnEventHitToGoogleAnalytics() {
        new AnalyticsManager(context).track("download", "completed", "file");

        Map<String, String> hit = lastHit();
        assertEquals("event", hit.get("&t"));
        assertEquals("download", hit.get("&ec"));
        assertEquals("completed", hit.get("&ea"));
        assertEquals("file", hit.get("&el"));
        assertEquals(context.getString(R.string.ga_tracking_id), hit.get("&tid"));
    }

    @Test
    public void trackSendsTheMainScreenView() {
        new AnalyticsManager(context).track();

        Map<String, String> hit = lastHit();
        assertEquals("screenview", hit.get("&t"));
        assertEquals("MainActivity", hit.get("&cd"));
    }

    @Test
    public void trackExceptionSendsItsTextTopFrameAndFatalFlag() {
        RuntimeException ex = new RuntimeException("disk full");

        new AnalyticsManager(context).trackException(ex, true);
        Map<String, String> hit = lastHit();
        assertEquals("exception", hit.get("&t"));
        assertEquals("1", hit.get("&exf"));
        // The expected description is the exception's text, a colon and its top stack frame, cut
        // to at most 150 characters.
        String description = ex + ":" + ex.getStackTrace()[0];
        assertEquals(description.substring(0, Math.min(150, description.length())), hit.get("&exd"));

        // The non-fatal call writes "0" in place of "1".
        new AnalyticsManager(context).trackException(ex, false);
        assertEquals("0", lastHit().get("&exf"));
    }

    /**
     * Hits pile up across calls, so the latest is the last one in the list.
     */
    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = ShadowTracker.getHits();
        return hits.get(hits.size() - 1);
    }
}
