// Stand-in for Google Mobile Ads (play-services-ads 19.x), not the library.
package com.google.android.gms.ads;

/**
 * Ad lifecycle callbacks; each does nothing unless overridden.
 */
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
