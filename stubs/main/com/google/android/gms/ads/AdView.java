/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): a banner view, a plain grey box of the
 * banner's size once loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdLoad load = new AdLoad();
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load.start("banner " + adUnitId, request, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.GRAY);
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        load.loaded = false;
    }
}
