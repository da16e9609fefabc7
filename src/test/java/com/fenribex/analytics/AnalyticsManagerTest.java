package com.fenribex.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.devandro.free.downloadmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void recordHits() throws Exception {
        AnalyticsHits.record();
    }

    @Test
    public void trackHandsAnEventHitToGoogleAnalytics() throws Exception {
        new AnalyticsManager(context).track("download", "completed", "file");

        Map<String, String> hit = AnalyticsHits.await("ea", "completed");
        assertEquals("event", hit.get("t"));
        assertEquals("download", hit.get("ec"));
        assertEquals("file", hit.get("el"));
        assertEquals(context.getString(R.string.ga_tracking_id), hit.get("tid"));
    }

    @Test
    public void trackSendsTheMainScreenView() throws Exception {
        new AnalyticsManager(context).track();

        Map<String, String> hit = AnalyticsHits.await("t", "screenview");
        assertEquals("MainActivity", hit.get("cd"));
        assertEquals(context.getString(R.string.ga_tracking_id), hit.get("tid"));
    }

    @Test
    public void trackExceptionSendsItsTextTopFrameAndFatalFlag() throws Exception {
        RuntimeException ex = new RuntimeException("disk full");

        new AnalyticsManager(context).trackException(ex, true);
        Map<String, String> hit = AnalyticsHits.await("t", "exception");
        assertEquals("1", hit.get("exf"));
        String description = ex + ":" + ex.getStackTrace()[0];
        assertEquals(description.substring(0, Math.min(150, description.length())), hit.get("exd"));

        new AnalyticsManager(context).trackException(ex, false);
        assertEquals("0", AnalyticsHits.await("exf", "0").get("exf"));
    }
}
