/*
 * Base for ad providers, with no-op or false defaults so a subclass overrides only what it
 * supports. Its lifecycle hooks also do nothing by default.
 */
package com.galtara.services.adsproviders;

import android.view.ViewGroup;

import com.badlogic.gdx.LifecycleListener;
import com.galtara.services.Ads;

public abstract class AdsProvider implements LifecycleListener {
    /**
     * Read by subclasses when building ad requests.
     */
    protected boolean mPersonalAds;

    public ViewGroup getBanner(){return null;}

    public abstract String getName();

    public boolean getPersonalizationSupport(){
        return mPersonalAds;
    }

    public boolean isInterstitialAvailable(){
        return false;
    }

    public void setInterstitialAdListener(Ads.AdListener listener){}
    /**
     * Only stores the flag; subclasses that override it call super first and then reload their
     * ads.
     */
    public void setPersonalizationSupport(boolean shouldBePersonal){
        mPersonalAds = shouldBePersonal;
    }
    public void setRewardedAdListener(Ads.AdRewardedListener listener){}
    public void showInterstitial(Ads.AdListener listener){}
    public void showRewarded(Ads.AdRewardedListener listener){}

    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void dispose() {}
}
