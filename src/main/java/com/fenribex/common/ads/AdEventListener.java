/*
 * Empty interstitial callback hooks; subclasses override only those they need.
 */
package com.fenribex.common.ads;

public class AdEventListener {
	protected void onInterstitialAdClosed() {}
	protected void onInterstitialAdFailedToLoad() {}
	protected void onInterstitialAdLoaded() {}
	protected void onInterstitialAdOpened() {}
}
