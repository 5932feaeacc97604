// Stand-in for the Google Mobile Ads SDK (no registry serves it): the public AdListener, with
// only the callbacks this app overrides. The stand-in loads no ad, so only onAdFailedToLoad fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
