/*
 * Checks that a failed start interstitial load reaches the listener once, only after the main
 * looper runs, and that the unit can be loaded again.
 */
package com.fenribex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenribex.common.ads.AdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Counts listener calls; each test gets a fresh instance, so it starts at zero.
     */
    private int failures;

    @Test
    public void startInterstitialFailureReachesListenerOnceAfterLoadReturnsAndUnitLoadsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AdsManager manager = new AdsManager();
        manager.createInterstitialOnStartAd(context);
        manager.setInterstitialOnStartAdEventListener(new AdEventListener() {
            @Override
            protected void onInterstitialAdFailedToLoad() {
                failures++;
            }
        });

        manager.loadInterstitialOnStartAd(context);
        // The failure is not reported while loadInterstitialOnStartAd is still running, only from
        // a posted callback.
        assertEquals(0, failures);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures);
        assertFalse(manager.isInterstitialOnStartAdLoaded());

        // A second load after the failure reports again, raising the count to 2.
        manager.loadInterstitialOnStartAd(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, failures);
    }
}
