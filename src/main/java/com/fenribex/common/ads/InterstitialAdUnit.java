/*
 * Wraps one interstitial ad and gates loading and showing on state that all units share through
 * static fields: whether a load is in flight, whether an ad is open, and when one last closed. A
 * load is refused while another is loading or an ad is open. A show is additionally refused within
 * 60 seconds of the last close. Either load callback clears the loading flag, and a 60-second
 * timer clears it if neither arrives. Showing marks the unit consumed, which the ad manager uses
 * to decide when to replace it.
 */
package com.fenribex.common.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdUnit {

	static boolean loading = false;
	static boolean adOpen = false;
	/**
	 * Milliseconds since the epoch; 0 means no interstitial has closed yet.
	 */
	static long lastClosedTime = 0;

	private InterstitialAd interstitialAd;
	private volatile boolean consumed;

	AdEventListener eventListener;

	Timer timeoutTimer;

	public InterstitialAdUnit(InterstitialAd interstitialAd) {
		this(interstitialAd, null);
	}

	public InterstitialAdUnit(InterstitialAd interstitialAd, AdEventListener eventListener) {
		super();
		this.interstitialAd = interstitialAd;
		this.eventListener = eventListener;
		this.interstitialAd.setAdListener(new AdListener() {

			private InterstitialAdUnit unit;

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				adOpen = false;
				lastClosedTime = (new Date()).getTime();
				if (unit.eventListener != null) {
					unit.eventListener.onInterstitialAdClosed();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				loading = false;
				unit.timeoutTimer.cancel();
				if (unit.eventListener != null) {
					unit.eventListener.onInterstitialAdFailedToLoad();
				}

			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				loading = false;
				unit.timeoutTimer.cancel();
				if (unit.eventListener != null) {
					unit.eventListener.onInterstitialAdLoaded();
				}

			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adOpen = true;
				if (unit.eventListener != null) {
					unit.eventListener.onInterstitialAdOpened();
				}
			}

			AdListener setUnit(InterstitialAdUnit unit) {
				this.unit = unit;
				return this;
			}
		}.setUnit(this));
	}

	private static boolean canLoadInterstitial() {
		return !loading && !adOpen;
	}

	private static boolean canShowInterstitial() {
		// E.g. after a close at time t, a show at t+30 s is refused and one at t+61 s is allowed;
		// the absolute value treats a clock set back like elapsed time.
		return !loading && !adOpen && (lastClosedTime == 0 || (Math.abs((new Date()).getTime() - lastClosedTime) > 60 * 1000));
	}

	public static boolean isReady() {
		return canLoadInterstitial() && canShowInterstitial();
	}

	public boolean isAdLoaded() {
		return this.interstitialAd != null ? this.interstitialAd.isLoaded() : false;
	}

	public boolean isConsumed() {
		return this.consumed;
	}

	public void loadAd(AdRequest adRequest) {
		if (InterstitialAdUnit.canLoadInterstitial()) {
			if (interstitialAd != null) {
				loading = true;
				interstitialAd.loadAd(adRequest);

				// Ensure that we do not block ads forever due the remote server fault
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
				}
				timeoutTimer = new Timer();
				// Cancelled by either load callback; only if neither arrives does it clear the
				// shared loading flag after 60 s.
				timeoutTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						loading = false;
					}
				}, 60 * 1000);

			}
		}
	}

	public void setAdEventListener(AdEventListener listener) {
		this.eventListener = listener;
	}

	public void showAd() {
		if (InterstitialAdUnit.canShowInterstitial()) {
			if (this.isAdLoaded()) {
				// Consumed is set only when a loaded ad also passes the shared rate check.
				this.consumed = true;
				this.interstitialAd.show();
			}
		}

	}
}
