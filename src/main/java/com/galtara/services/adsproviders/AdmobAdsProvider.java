/*
 * Wraps the Google Mobile Ads SDK's banner, interstitial and rewarded video behind the AdsProvider
 * interface. Builder-style setters create each ad unit and start its first load. The show and
 * availability methods check load state and request a new ad when none is loaded or loading. SDK
 * callbacks are forwarded, tagged with ADPROVIDER_NAME, to whichever Ads listener was stored last.
 * Interstitial and rewarded loads, pause/resume and disposal are posted to the activity's UI
 * thread, and every request adds the npa=1 extra when personalization is off.
 */
package com.galtara.services.adsproviders;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galtara.brickbreaker.AndroidLauncher;
import com.galtara.services.Ads;
import com.galtara.services.Analytics;

public class AdmobAdsProvider extends AdsProvider {
    public static final String ADPROVIDER_NAME  = "admob";
    public static final String TAG = "com.galtara.services.adsproviders.AdmobAdsProvider";

    /**
     * Used both as the Context for creating ad objects and as the target of runOnUiThread.
     */
    protected AndroidLauncher mActivity;
    protected AdView mAdView;
    protected InterstitialAd mInterstitialAd;
    protected RewardedVideoAd mRewardedVideoAd;
    /**
     * The banner is never added here; onAdLoaded only reorders it if the caller already placed it
     * in this layout.
     */
    protected RelativeLayout mRelativeLayout;
    /**
     * Kept because RewardedVideoAd.loadAd takes the ad unit id on every request, not once at
     * setup.
     */
    protected String rewardedAdId;

    /**
     * Each listener is overwritten by the matching set or show call, so callbacks go only to the
     * most recent one.
     */
    protected Ads.AdRewardedListener rewardedAdListener;
    protected Ads.AdListener interstitialAdListener;

    /**
     * Creates no ad objects; each ad type stays null until its set method is called.
     */
    public AdmobAdsProvider(AndroidLauncher activity, final RelativeLayout relativeLayout, boolean personalAds) {
        mActivity = activity;
        mRelativeLayout = relativeLayout;
        interstitialAdListener = null;
        mPersonalAds = personalAds;
    }

    /**
     * Callers either check mInterstitialAd for null first or have just assigned it.
     */
    private void requestNewInterstitial(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request;
                if(!mPersonalAds) {
                    Bundle extras = new Bundle();
                    // The npa extra set to "1" asks AdMob for non-personalized ads; it is added
                    // only when mPersonalAds is false.
                    extras.putString("npa", "1");

                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else {
                    request = new AdRequest.Builder().build();
                }
                mInterstitialAd.loadAd(request);
            }
        });
    }

    /**
     * Needs setRewardedVideo to have run, since it reads both mRewardedVideoAd and rewardedAdId.
     */
    private void requestNewRewarded(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request;
                if(!mPersonalAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else {
                    request = new AdRequest.Builder().build();
                }
                mRewardedVideoAd.loadAd(rewardedAdId, request);
            }
        });
    }

    @Override
    public void dispose(){
        // Each ad object is null-checked because any ad type may never have been configured.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null)
                    mAdView.destroy();
                if (mRewardedVideoAd != null)
                    mRewardedVideoAd.destroy(mActivity);
            }
        });
    }

    @Override
    public ViewGroup getBanner() {
        // Null until setGoogleBanner has been called.
        return mAdView;
    }

    @Override
    public String getName() {
        return ADPROVIDER_NAME;
    }

    /**
     * Has a side effect: if the ad is neither loaded nor loading, a load starts and false is
     * returned, so polling again later can return true.
     */
    @Override
    public boolean isInterstitialAvailable() {
        if(mInterstitialAd!=null){
            if(mInterstitialAd.isLoaded())
                return true;
            else if(!mInterstitialAd.isLoading())
                requestNewInterstitial();
        }
        return false;
    }

    @Override
    public void pause() {
        // Only the rewarded video needs lifecycle forwarding here; the banner and interstitial get
        // no pause or resume call.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.pause(mActivity);
                }
            }
        });
    }

    @Override
    public void resume() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.resume(mActivity);
                }
            }
        });
    }

    /**
     * Loads immediately on the calling thread, unlike the interstitial and rewarded paths, so it
     * should be called from the UI thread.
     */
    public AdmobAdsProvider setGoogleBanner(String bannerUid) {
        mAdView = new AdView(mActivity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(bannerUid);
        if(mPersonalAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Removing and re-adding moves the banner to the end of the layout's child list,
                // so it draws above views added after it. A banner not yet in mRelativeLayout is
                // left alone.
                if (mAdView.getParent() == mRelativeLayout) {
                    mRelativeLayout.removeView(mAdView);
                    mRelativeLayout.addView(mAdView);
                }
            }
        });

        return this;
    }

    /**
     * The listener is attached before the first load so the onAdLoaded of that load is not missed.
     */
    public AdmobAdsProvider setGoogleInterstitial(String interstitialUid) {
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(interstitialUid);

        mInterstitialAd.setAdListener(new InterstitialAdListener());

        requestNewInterstitial();
        return this;
    }

    @Override
    public void setInterstitialAdListener(Ads.AdListener listener) {
        interstitialAdListener = listener;
        // A listener attached after the ad finished loading is told at once, since the SDK
        // callback has already fired.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded() && listener != null)
            listener.onLoaded(ADPROVIDER_NAME);
    }

    @Override
    public void setPersonalizationSupport(boolean shouldBePersonal) {
        // The superclass stores the new flag first, so the posted runnable sees the updated
        // mPersonalAds.
        super.setPersonalizationSupport(shouldBePersonal);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request;
                if(!mPersonalAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                    // Only units that have been configured are reloaded; requestNewInterstitial
                    // and requestNewRewarded each post a further runnable of their own.
                    if (mAdView != null) mAdView.loadAd(request);
                } else {
                    request = new AdRequest.Builder().build();
                    if (mAdView != null) mAdView.loadAd(request);
                }
                if (mInterstitialAd != null) requestNewInterstitial();
                if (mRewardedVideoAd != null) requestNewRewarded();
            }
        });
    }

    /**
     * Must follow setRewardedVideo, because mRewardedVideoAd is read without a null check.
     */
    @Override
    public void setRewardedAdListener(Ads.AdRewardedListener listener) {
        rewardedAdListener = listener;
        // Three outcomes: loaded with a listener reports immediate availability, not loaded starts
        // a load and reports unavailability, and loaded with a null listener does nothing.
        if(mRewardedVideoAd.isLoaded() && listener != null){
            listener.onAdImmediateAvailable(ADPROVIDER_NAME);
        } else if(!mRewardedVideoAd.isLoaded()) {
            requestNewRewarded();
            if(listener != null)
                listener.onAdImmediateUnAvailable(ADPROVIDER_NAME);
        }
    }

    public AdmobAdsProvider setRewardedVideo(String rewardedUid) {
        rewardedAdId = rewardedUid;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardedAdListener != null) rewardedAdListener.onRewarded(ADPROVIDER_NAME);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                if (rewardedAdListener != null) rewardedAdListener.onClick(ADPROVIDER_NAME);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedAdListener != null) rewardedAdListener.onClosed(ADPROVIDER_NAME);
                // Starts the next load right after closing so an ad can be ready for the following
                // show.
                requestNewRewarded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // No reload here; the next attempt comes from showRewarded or
                // setRewardedAdListener.
                if (rewardedAdListener != null) rewardedAdListener.onFailed(ADPROVIDER_NAME);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardedAdListener != null) rewardedAdListener.onLoaded(ADPROVIDER_NAME);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedAdListener != null) rewardedAdListener.onShow(ADPROVIDER_NAME);
            }

            @Override
            public void onRewardedVideoStarted() {

            }
        });
        // The first load starts as soon as the unit is configured.
        requestNewRewarded();
        return this;
    }

    @Override
    public void showInterstitial(Ads.AdListener listener) {
        if(mInterstitialAd!=null){
            // The listener is stored even when nothing is shown, so a load in progress will later
            // report onLoaded to it.
            interstitialAdListener = listener;
            if(mInterstitialAd.isLoaded()) {
                Analytics.logEvent("Ads", "GoogleInterstitialAds", "showInterstitial", 1L);
                mInterstitialAd.show();
            } else if(!mInterstitialAd.isLoading()) {
                if (listener != null) listener.onFailed(ADPROVIDER_NAME);
                requestNewInterstitial();
            }
        }
    }

    @Override
    public void showRewarded(Ads.AdRewardedListener listener) {
        if(mRewardedVideoAd!=null){
            rewardedAdListener = listener;
            if(mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                // No failure is reported to the listener here; it hears the outcome through
                // onLoaded or onFailed from the new load.
                requestNewRewarded();
            }
        }
    }

    /**
     * Reads the outer interstitialAdListener at callback time, so a listener swapped after setup
     * still receives events.
     */
    private class InterstitialAdListener extends AdListener {
        private final static String TAG = "com.google.android.gms.ads.InterstitialAdListener";

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Gdx.app.log("com.heheh.hahah.ads.InterstitialAdListener", "onAdClosed");
            if(interstitialAdListener!=null) interstitialAdListener.onClosed(ADPROVIDER_NAME);
            Analytics.logEvent("Ads", "GoogleInterstitialAds", "onAdClosed", 1L);
            // Reloads after each close so the next showInterstitial can succeed.
            requestNewInterstitial();
        }

        @Override
        public void onAdFailedToLoad(int errorId) {
            super.onAdFailedToLoad(errorId);
            // Unlike close and leave-application, a failed load is not retried here;
            // isInterstitialAvailable or showInterstitial starts the next attempt.
            if(interstitialAdListener!=null) interstitialAdListener.onFailed(ADPROVIDER_NAME);
            Gdx.app.log("com.heheh.hahah.ads.InterstitialAdListener", "onAdFailedToLoad, error: " + errorId);
            Analytics.logEvent("Ads", "GoogleInterstitialAds", "onAdFailedToLoad", 1L);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if(interstitialAdListener!=null) interstitialAdListener.onClick(ADPROVIDER_NAME);
            Gdx.app.log("com.heheh.hahah.ads.InterstitialAdListener", "onAdLeftApplication");
            Analytics.logEvent("Ads", "GoogleInterstitialAds", "onAdLeftApplication", 1L);
            // Also reloads after a click leaves the app.
            requestNewInterstitial();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(interstitialAdListener!=null) interstitialAdListener.onLoaded(ADPROVIDER_NAME);
            Gdx.app.log("com.heheh.hahah.ads.InterstitialAdListener", "onAdLoaded");
            Analytics.logEvent("Ads", "GoogleInterstitialAds", "onAdLoaded", 1L);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(interstitialAdListener!=null) interstitialAdListener.onShow(ADPROVIDER_NAME);
            Gdx.app.log("com.heheh.hahah.ads.InterstitialAdListener", "onAdOpened");
            Analytics.logEvent("Ads", "GoogleInterstitialAds", "onAdOpened", 1L);
        }
    }
}
