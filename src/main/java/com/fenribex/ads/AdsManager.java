/*
 * Concrete ad manager that supplies the two interstitial ad unit ids as string resource ids, which
 * the base class resolves with its context.
 */
package com.fenribex.ads;

import com.devandro.free.downloadmanager.R;

public class AdsManager extends com.fenribex.common.ads.AdsManager {

	
	public static AdsManager instance;
	
	@Override
	protected int getInterstitialOnRestartAdUnitId() {
		return R.string.interstitial_on_restart_ad_unit_id;
	}

	@Override
	protected int getInterstitialOnStartAdUnitId() {
		return R.string.interstitial_on_start_ad_unit_id;
	}

}
