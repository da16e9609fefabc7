/*
 * Coordinates one banner and two interstitial ads, an on-start one and an on-restart one, each
 * wrapped in a unit that the check methods show and then drop. The restart ad is shown only after
 * the start ad has been consumed, and createAndLoadInterstitialOnRestart replaces a consumed or
 * released restart unit. A null unit reads as consumed. It reads as loaded for the restart ad but
 * as not loaded for the start ad. When the static flag is off, the create, load, show, set and
 * release methods do nothing.
 */
package com.fenribex.common.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdsManager {

	/**
	 * The static block compares two different literals, so this evaluates to true.
	 */
	private static final boolean enabled;
	
	static {
		enabled = !"mdm".equals("sdm");
	}

	private BannerAdUnit bannerAdUnit;

	private InterstitialAdUnit interstitialOnRestartAdUnit;

	private InterstitialAdUnit interstitialOnStartAdUnit;

	private static InterstitialAd createInterstitial(Context context, String adUnitId) {
		InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		return interstitial;
	}

	/**
	 * Releases the unit only if showAd actually marked it consumed, because showAd silently skips
	 * when the shared rate limit blocks it.
	 */
	public void checkInterstitialOnRestart() {
		if (this.isInterstitialOnStartAdConsumed() && !this.isInterstitialOnRestartAdConsumed()) {
			if (this.isInterstitialOnRestartAdLoaded()) {
				this.showInterstitialOnRestartAd();
				if (this.isInterstitialOnRestartAdConsumed()) {
					this.releaseInterstitialOnRestartAd();
				}
			}
		}
	}

	public void checkInterstitialOnStart() {
		if (!this.isInterstitialOnStartAdConsumed() && this.isInterstitialOnStartAdLoaded()) {
			this.showAndReleaseInterstitialOnStartAd();
		}
	}

	/**
	 * Re-checks 100 ms later on a Handler bound to the calling thread's looper, so a start ad that
	 * finished loading in the meantime can still be shown.
	 */
	public void checkInterstitialOnStartStillNotShown() {
		if (!this.isInterstitialOnStartAdConsumed()) {
			Handler loop = new Handler();
			Runnable task = new Runnable() {

				private AdsManager manager;

				@Override
				public void run() {
					if (!manager.isInterstitialOnStartAdConsumed() && manager.isInterstitialOnStartAdLoaded()) {
						manager.showAndReleaseInterstitialOnStartAd();
					}
				}

				Runnable setManager(AdsManager manager) {
					this.manager = manager;
					return this;
				}

			}.setManager(this);

			loop.postDelayed(task, 100);
		}
	}

	/**
	 * A consumed or missing unit is replaced by a fresh one carrying the listener, which is then
	 * loaded unless already loaded; with the flag off, both checks read true and nothing happens.
	 */
	public void createAndLoadInterstitialOnRestart(Context context, AdEventListener listener) {
		if (this.isInterstitialOnRestartAdConsumed()) {
			this.createInterstitialOnRestartAd(context);
			this.setInterstitialOnRestartAdEventListener(listener);
		}

		if (!this.isInterstitialOnRestartAdLoaded()) {
			this.loadInterstitialOnRestartAd(context);
		}
	}

	public void createInterstitialOnRestartAd(Context context) {
		if (enabled) {
			interstitialOnRestartAdUnit = new InterstitialAdUnit(createInterstitial(context, context.getString(this
					.getInterstitialOnRestartAdUnitId())));
		}
	}

	public void createInterstitialOnStartAd(Context context) {
		if (enabled) {
			interstitialOnStartAdUnit = new InterstitialAdUnit(createInterstitial(context, context.getString(this.getInterstitialOnStartAdUnitId())));
		}
	}

	/**
	 * Destroys the banner view and drops all three units whether or not the flag is on.
	 */
	public void destroy() {
		if (bannerAdUnit != null) {
			bannerAdUnit.destroyAdView();
		}

		this.bannerAdUnit = null;
		this.interstitialOnStartAdUnit = null;
		this.interstitialOnRestartAdUnit = null;

	}

	protected abstract int getInterstitialOnRestartAdUnitId();

	protected abstract int getInterstitialOnStartAdUnitId();

	public boolean isInterstitialOnRestartAdConsumed() {
		if (enabled) {
			// A missing unit counts as consumed, which makes the restart flow create a new one.
			return this.interstitialOnRestartAdUnit != null ? this.interstitialOnRestartAdUnit.isConsumed() : true;
		} else {
			return true;
		}
	}

	public boolean isInterstitialOnRestartAdLoaded() {
		if (enabled) {
			// Unlike the start variant, a missing restart unit reads as loaded.
			return this.interstitialOnRestartAdUnit != null ? this.interstitialOnRestartAdUnit.isAdLoaded() : true;
		} else {
			return true;
		}
	}

	public boolean isInterstitialOnStartAdConsumed() {
		if (enabled) {
			return this.interstitialOnStartAdUnit != null ? this.interstitialOnStartAdUnit.isConsumed() : true;
		} else {
			return true;
		}
	}

	public boolean isInterstitialOnStartAdLoaded() {
		if (enabled) {
			// A missing start unit reads as not loaded, so neither start check tries to show it.
			return this.interstitialOnStartAdUnit != null ? this.interstitialOnStartAdUnit.isAdLoaded() : false;
		} else {
			return false;
		}
	}

	public void loadInterstitialOnRestartAd(Context context) {
		if (enabled) {
			if (this.interstitialOnRestartAdUnit != null) {
				// Passing false means the current device is never added, so createAdRequest cannot
				// return null here.
				this.interstitialOnRestartAdUnit.loadAd(AdmobUnit
						.createAdRequest(context, false));
			}
		}
	}

	public void loadInterstitialOnStartAd(Context context) {
		if (enabled) {
			if (this.interstitialOnStartAdUnit != null) {
				this.interstitialOnStartAdUnit.loadAd(AdmobUnit.createAdRequest(context, false));
			}
		}
	}

	public void pauseBanner() {
		if (bannerAdUnit != null) {
			bannerAdUnit.pauseAdView();
		}
	}

	public void refreshBanner(boolean visible) {
		if (enabled) {
			if (bannerAdUnit != null) {
				// The request is built from the banner view's own context.
				bannerAdUnit.refreshBanner(visible,
						AdmobUnit.createAdRequest(bannerAdUnit.getAdViewContext(), false));
			}
		}
	}

	public void releaseInterstitialOnRestartAd() {
		if (enabled) {
			this.interstitialOnRestartAdUnit = null;
		}
	}

	public void releaseInterstitialOnStartAd() {
		if (enabled) {
			this.interstitialOnStartAdUnit = null;
		}
	}

	public void resumeBanner() {
		if (bannerAdUnit != null) {
			bannerAdUnit.resumeAdView();
		}
	}

	public void setBannerView(AdView adView) {
		if (enabled) {
			bannerAdUnit = new BannerAdUnit(adView);
		}
	}

	public void setInterstitialOnRestartAdEventListener(AdEventListener listener) {
		if (enabled) {
			if (this.interstitialOnRestartAdUnit != null) {
				this.interstitialOnRestartAdUnit.setAdEventListener(listener);
			}
		}
	}

	public void setInterstitialOnStartAdEventListener(AdEventListener listener) {
		if (enabled) {
			if (this.interstitialOnStartAdUnit != null) {
				this.interstitialOnStartAdUnit.setAdEventListener(listener);
			}
		}
	}

	/**
	 * Releases right after the show call even when the rate limit kept the ad from showing; later
	 * start checks then see it as consumed and do nothing.
	 */
	public void showAndReleaseInterstitialOnStartAd() {
		this.showInterstitialOnStartAd();
		this.releaseInterstitialOnStartAd();
	}

	public void showInterstitialOnRestartAd() {
		if (enabled) {
			if (this.interstitialOnRestartAdUnit != null) {
				this.interstitialOnRestartAdUnit.showAd();
			}
		}
	}

	public void showInterstitialOnStartAd() {
		if (enabled) {
			if (this.interstitialOnStartAdUnit != null) {
				this.interstitialOnStartAdUnit.showAd();
			}
		}
	}
}
