/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): a full-screen ad that, once shown,
 * reports opened and then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoad load = new AdLoad();
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts loading even when no ad unit id was set, where the real SDK throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        load.start("interstitial " + adUnitId, request, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    public boolean isLoading() {
        return load.loading;
    }

    public void show() {
        load.show(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
