package com.fenribex.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.google.android.gms.analytics.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void trackHandsAnEventHitToTheTracker() {
        Context context = RuntimeEnvironment.getApplication();

        new AnalyticsManager(context).track("download", "completed", "file");

        List<Map<String, String>> hits = i.a(context).getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("event", hit.get("&t"));
        assertEquals("download", hit.get("&ec"));
        assertEquals("completed", hit.get("&ea"));
        assertEquals("file", hit.get("&el"));
        assertEquals(context.getString(R.string.ga_tracking_id), hit.get("&tid"));
    }
}
