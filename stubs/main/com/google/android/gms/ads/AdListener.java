/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): banner and interstitial events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
