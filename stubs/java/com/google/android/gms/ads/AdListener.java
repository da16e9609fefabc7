// Stands in for Google Play services ads' AdListener (com.google.android.gms:play-services-ads; no
// ad service answers here, so no ad ever fills): every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
