/*
 * Stores delayed-interstitial ad settings from a Tag Manager container in a static map and reports
 * which ad unit to show after a given session minute. readConfig fills the map, and until it runs,
 * every lookup returns null.
 */
package com.fenribex;

import com.google.android.gms.tagmanager.Container;
import com.fenribex.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Config {
    private static final Set<String> adConfigKeys = new HashSet<String>();
    private static final Map<String, String> adConfigValues = new HashMap<String, String>();
    static {
        adConfigKeys.addAll(Arrays.asList(
                "ads_show_after_1_min_session", "ads_show_after_1_min_session_key",
                "ads_show_after_2_min_session", "ads_show_after_2_min_session_key",
                "ads_show_after_3_min_session", "ads_show_after_3_min_session_key",
                "ads_show_after_4_min_session", "ads_show_after_4_min_session_key",
                "ads_show_after_5_min_session", "ads_show_after_5_min_session_key"
        ));
    }

    public static String getDelayedInterstitialAdUnitId(int minsInSession) {
        // A missing or non-true flag yields null, and minutes outside 1 to 5 are never loaded. For
        // 3, it checks ads_show_after_3_min_session, then returns the value under
        // ads_show_after_3_min_session_key.
        if (!Boolean.valueOf(adConfigValues.get(String.format("ads_show_after_%d_min_session", minsInSession)))) {
            return null;
        }
        return adConfigValues.get(String.format("ads_show_after_%d_min_session_key", minsInSession));
    }

    public static void readConfig(Container config) {
        // A null container leaves earlier values unchanged.
        if (config != null) {
            for (String key : adConfigKeys) {
                String val = config.getString(key);
                Logger.i("mg", "Config val [key: " + key + ", val: " + val + "]");
                adConfigValues.put(key, val);
            }
        }
    }
}
