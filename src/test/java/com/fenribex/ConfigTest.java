/*
 * Checks that Config.readConfig, given a mocked Tag Manager Container, maps each session minute to
 * its interstitial ad unit key only when that minute's flag reads true in any letter case. A false
 * flag, or a minute with no entries, yields null.
 */
package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.google.android.gms.tagmanager.Container;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void delayedInterstitialAdUnitIdPerSessionMinute() {
        final Map<String, String> values = new HashMap<String, String>();
        values.put("ads_show_after_1_min_session", "true");
        values.put("ads_show_after_1_min_session_key", "unit-1");
        values.put("ads_show_after_2_min_session", "TRUE");
        values.put("ads_show_after_2_min_session_key", "unit-2");
        values.put("ads_show_after_3_min_session", "false");
        values.put("ads_show_after_3_min_session_key", "unit-3");
        values.put("ads_show_after_5_min_session", "true");
        values.put("ads_show_after_5_min_session_key", "unit-5");
        // A container answers "" for a key it lacks.
        Container container = mock(Container.class);
        // Every getString call looks its key up in the map. Keys the map lacks, such as those for
        // minutes 4 and 6, come back as "", as a real container would answer.
        when(container.getString(anyString())).thenAnswer(call -> values.getOrDefault(call.getArgument(0), ""));
        // Lookups below read what this call stored, so it must run before them.
        Config.readConfig(container);

        assertEquals("unit-1", Config.getDelayedInterstitialAdUnitId(1));
        // The flag is "TRUE" here, so a flag match that ignores case is expected.
        assertEquals("unit-2", Config.getDelayedInterstitialAdUnitId(2));
        // Minute 3 has a key but its flag is "false", so the key must not be returned.
        assertNull(Config.getDelayedInterstitialAdUnitId(3));
        // Minute 4 has neither entry: the container answers "" for both and the result is null.
        assertNull(Config.getDelayedInterstitialAdUnitId(4));
        assertEquals("unit-5", Config.getDelayedInterstitialAdUnitId(5));
        assertNull(Config.getDelayedInterstitialAdUnitId(6));
    }
}
