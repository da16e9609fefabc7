/*
 * Shows a splash screen, then forwards the launching intent to MainActivity by one of three
 * routes. It goes at once when the main activity is already alive, after an interstitial ad when
 * one is ready, and after a one-second delay otherwise. On the ad route an AdsManager loads the ad
 * and timers check for it. The ad's close or failure callback, or a timeout, then leads into
 * startMainActivity, which can be reached more than once but acts only on the first call.
 */
package com.fenribex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenribex.ads.AdsManager;
import com.fenribex.common.ads.AdEventListener;
import com.fenribex.common.ads.InterstitialAdUnit;
import com.fenribex.util.SystemUtils;

public class SplashScreenActivity extends Activity {

    /**
     * Upper bound in milliseconds for the polling after the first ad check, counted in steps of
     * 500.
     */
    static int splashDelayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainApplication.isActivityAlive()) {
            startMainActivity(null);
        } else if (InterstitialAdUnit.isReady()) {
            loadAdAndStartMainActivity();
        } else {
            startMainActivityWithDelay();
        }
    }

    final void startMainActivity(AdsManager manager) {
        // The ad failure listener and the pending timer can both get here; only the first call
        // starts MainActivity, and it finishes the splash.
        if (isFinishing()) {
            return;
        }
        if (manager != null) {
            manager.setInterstitialOnStartAdEventListener(null);
            // Hands over the manager, whose ad may still be loading, with its listener cleared so
            // later ad events no longer reach this splash.
            AdsManager.instance = manager;
        }
        // Copies the launching intent so its data and extras reach MainActivity unchanged.
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(this, MainActivity.class));
        SystemUtils.startActivity(this, intent);
        finish();
    }

    final void checkAdLoadedAndStart(final AdsManager manager) {
        // An ad that is already consumed will not be shown, so there is nothing to wait for.
        if (manager.isInterstitialOnStartAdConsumed()) {
            startMainActivity(null);
        } else {
            // Polls every 500 ms until the ad is loaded or the splash delay has passed
            new Runnable() {
                private Handler handler = new Handler();
                private long elapsedMillis = 0;

                @Override
                public void run() {
                    if (manager.isInterstitialOnStartAdLoaded()) {
                        manager.showAndReleaseInterstitialOnStartAd();
                    } else {
                        // With the 2000 ms limit, misses raise elapsedMillis to 500, 1000 and 1500
                        // and reschedule. The fourth miss reaches 2000 and starts MainActivity,
                        // about 2.5 s after the ad load was requested.
                        elapsedMillis += 500;
                        if (elapsedMillis < splashDelayMillis) {
                            handler.postDelayed(this, 500);
                        } else {
                            startMainActivity(manager);
                        }
                    }
                }
            }.run();
        }
    }

    private void loadAdAndStartMainActivity() {
        final AdsManager manager = new AdsManager();
        AdEventListener listener = new AdEventListener() {
            @Override
            protected void onInterstitialAdClosed() {
                startMainActivity(null);
            }

            @Override
            protected void onInterstitialAdFailedToLoad() {
                startMainActivity(null);
            }
        };
        manager.createInterstitialOnStartAd(this);
        // The listener is attached before loading starts, so a failure reported during loading
        // still reaches it.
        manager.setInterstitialOnStartAdEventListener(listener);
        manager.loadInterstitialOnStartAd(this);
        // The first check comes one second after the load request; a loaded ad is shown, and its
        // close callback continues on to MainActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager.isInterstitialOnStartAdLoaded()) {
                    manager.showAndReleaseInterstitialOnStartAd();
                } else {
                    checkAdLoadedAndStart(manager);
                }
            }
        }, 1000);
    }

    private void startMainActivityWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity(null);
            }
        }, 1000);
    }
}
