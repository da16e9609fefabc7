/*
 * Wraps a banner AdView and keeps it hidden until it has both loaded and been asked to be visible.
 * refreshBanner records the requested visibility and starts a load only while nothing has loaded
 * yet. The listener shows the view on load if it is still wanted and hides it on failure.
 */
package com.fenribex.common.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdUnit {

	AdView adView;

	/**
	 * Last visibility requested through refreshBanner, read by the load listener.
	 */
	boolean visible;
	boolean loaded;

	public BannerAdUnit(AdView adView) {
		this.adView = adView;

		// Set listener to handle ad load events
		this.adView.setAdListener(new AdListener() {

			private BannerAdUnit unit;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				unit.adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				unit.loaded = true;
				unit.adView.setVisibility(unit.visible ? View.VISIBLE : View.GONE);
			}

			AdListener setUnit(BannerAdUnit unit) {
				this.unit = unit;
				return this;
			}
		}.setUnit(this));

	}

	public void destroyAdView() {
		if (adView != null) {
			// Remove from parent layout
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			adView.destroy();
			this.adView = null;
		}
	}

	public Context getAdViewContext() {
		return this.adView != null ? this.adView.getContext() : null;
	}

	public void pauseAdView() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void refreshBanner(boolean visible, AdRequest adRequest) {
		this.visible = visible;

		// E.g. visible true before any load: the view is hidden now, a load starts, and onAdLoaded
		// shows it later.
		adView.setVisibility(visible && loaded ? View.VISIBLE : View.GONE);
		if (visible && !loaded) {
			adView.loadAd(adRequest);
		}
	}

	public void resumeAdView() {
		if (adView != null) {
			adView.resume();
		}
	}

}
