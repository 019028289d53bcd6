/*
 * Android ads service that routes each request to a provider registered for that ad type, looked
 * up by name. A builder fills two maps: ad type to providers, and name to provider. Requests are
 * checked on the calling thread; a failure is reported to the listener and returns false. Accepted
 * work is posted to the activity's UI thread and returns true, and results arrive later through
 * listener callbacks. As a LifecycleListener it passes pause, resume and dispose to each provider
 * in the name map.
 */
package com.galtara.services;

import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Array;
import com.galtara.brickbreaker.AndroidLauncher;
import com.galtara.services.Ads.AdListener;
import com.galtara.services.Ads.AdRewardedListener;
import com.galtara.services.Ads.AdsType;
import com.galtara.services.adsproviders.AdsProvider;

import java.util.HashMap;

public class AndroidAdsServiceImpl implements Ads.Service , LifecycleListener {
	public static final String TAG = "com.galtara.services.AndroidAdsServiceImpl";
	
	
	protected AndroidLauncher mActivity;
	protected RelativeLayout mRelativeLayout;
	/**
	 * Filled only by the builder. A type with no entry means no provider serves it, and every
	 * request method checks for that.
	 */
	protected HashMap<AdsType,Array<AdsProvider>> mResponsibilities = new HashMap<AdsType,Array<AdsProvider>>();
	/**
	 * A later provider with the same name replaces an earlier one here, while both stay listed in
	 * mResponsibilities.
	 */
	protected HashMap<String,AdsProvider> mAdsProviderNames = new HashMap<String,AdsProvider>();
	/**
	 * The banner view currently attached to mRelativeLayout, or null; read and written only inside
	 * UI-thread runnables.
	 */
	protected View currentBanner = null;

	/**
	 * Protected, so instances come from AndroidAdsServiceBuilder, which sets the activity and
	 * layout each request needs.
	 */
	protected AndroidAdsServiceImpl() {
	}


	@Override
	public void dispose() {
		for(AdsProvider prov : mAdsProviderNames.values() ) {
			prov.dispose();
		}
	}


	/**
	 * Checks availability in waterfall order without showing anything. Supported names are
	 * collected in the caller's order. On the UI thread, the first provider with an interstitial
	 * available gets onAdImmediateAvailable and the search stops; if none is ready, onFailed is
	 * called with the combined name. A true return only means the check was queued.
	 */
	@Override
	public boolean isWaterFallInterstitialAvailable(final AdListener adListener, final String... adsProviderNames) {
		final Array<String> supportedProviders = new Array<String>();
		if(mResponsibilities.get(AdsType.INTERSTITIAL) != null) {			
			// The outer loop keeps the caller's priority order; a name repeated in the request is
			// collected once per repetition.
			for (String providerName : adsProviderNames) {
				for (AdsProvider prov : mResponsibilities.get(AdsType.INTERSTITIAL)) {
					if(prov.getName().equals(providerName)) {
						supportedProviders.add(providerName);
					}
				}
			}

		}

		// Empty or unregistered names fail at once on the calling thread, before anything is
		// posted.
		if (supportedProviders.size <= 0) {
			if(adListener != null) {
				adListener.onFailed(Ads.COMBINED_ADS_PROVIDERS);
			}	
			return false;
		}

		mActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {
						
						for (String providerName : supportedProviders) {
							if(mAdsProviderNames.get(providerName).isInterstitialAvailable()) {
								if(adListener != null) {
									adListener.onAdImmediateAvailable(providerName);
								}
								return;							
							}
						}									
						
						if(adListener != null) {
							adListener.onFailed(Ads.COMBINED_ADS_PROVIDERS);
						}							
					}
				});


		return true;
	}


	@Override
	public void pause() {
		for(AdsProvider prov : mAdsProviderNames.values() ) {
			prov.pause();
		}
	}


	@Override
	public void resume() {
		for(AdsProvider prov : mAdsProviderNames.values() ) {
			prov.resume();
		}		
	}

	@Override
	public void setAdsPersonalization(boolean isPersonalization) {

		for(AdsProvider prov : mAdsProviderNames.values() ) {
			prov.setPersonalizationSupport(isPersonalization);
		}

	}


	/**
	 * Posts the banner change to the UI thread only if the named provider serves BANNER. At most
	 * one banner is attached, pinned bottom-centre, and tracked in currentBanner.
	 */
	@Override
	public boolean setBannerVisibility(final String adsProviderName,  final boolean visibility) {
		boolean supported = false;
		if(mResponsibilities.get(AdsType.BANNER) != null) {
			for (AdsProvider prov : mResponsibilities.get(AdsType.BANNER)) {
				if(prov.getName().equals(adsProviderName)) {
					supported = true;
				}
			}
		}
		if(!supported) {
			return false;
		}
		mActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {
						RelativeLayout.LayoutParams adParams =
								new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
						adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

						// if no banner is added to ui display it
						if(visibility && currentBanner == null ) {
							currentBanner = mAdsProviderNames.get(adsProviderName).getBanner();
							mRelativeLayout.addView(currentBanner, adParams);
							currentBanner.setVisibility(View.VISIBLE); // show the ad.
						}
						

						// if a banner of type other than the requested is displayed remove it and display the new one
						if(visibility && currentBanner != mAdsProviderNames.get(adsProviderName).getBanner() ) {
							// Replaces a banner that belongs to another provider. When the block
							// above has just added this provider's banner, the check is false as
							// long as getBanner returns the same view, so the banner is not added
							// twice.
							mRelativeLayout.removeView(currentBanner);
							currentBanner = mAdsProviderNames.get(adsProviderName).getBanner();
							mRelativeLayout.addView(currentBanner, adParams);
						}
						
						// removes a banner displayed type of same adsProviderName
						if ( !visibility && currentBanner == mAdsProviderNames.get(adsProviderName).getBanner() ) {
							// Hiding removes the banner only when it is the named provider's;
							// hiding under another name leaves the current banner in place.
							mRelativeLayout.removeView(currentBanner);
							currentBanner = null;
						}

					}
				});
		return true;
	}

	@Override
	public boolean setInterstitialAdListener(final AdListener adListener , final String adsProviderName) {
		boolean supported = false;
		if(mResponsibilities.get(AdsType.INTERSTITIAL) != null) {
			for (AdsProvider prov : mResponsibilities.get(AdsType.INTERSTITIAL)) {
				if(prov.getName().equals(adsProviderName)) {
					supported = true;
				}
			}
		}
		if ((!supported) || (mResponsibilities.get(AdsType.INTERSTITIAL) == null)) {
			if(adListener != null) adListener.onFailed(adsProviderName);
			return false;
		}
		mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						// Registration happens on the UI thread, so it takes effect after this
						// method has already returned true.
						mAdsProviderNames.get(adsProviderName).setInterstitialAdListener(adListener);
					}
				});
		return true;
	}

	@Override
	public boolean setRewardedAdListener(final String adsProviderName, final AdRewardedListener listener) {
		boolean supported = false;
		if(mResponsibilities.get(AdsType.REWARDED) != null) {
			for (AdsProvider prov : mResponsibilities.get(AdsType.REWARDED)) {
				if(prov.getName().equals(adsProviderName)) {
					supported = true;
				}
			}
		}
		if(!supported) {
			if(listener != null) {
				listener.onFailed(adsProviderName);
			}

			return false;
		}

		mActivity.runOnUiThread(
				new Runnable() {
					
					@Override
					public void run() {
						mAdsProviderNames.get(adsProviderName).setRewardedAdListener(listener);
					}
				});
		return true;
	}	


	@Override
	public boolean showInterstitial(final String adsProviderName,final AdListener adListener) {
		
		Gdx.app.debug(TAG, "Show Interstitial");

		
		boolean supported = false;
		if(mResponsibilities.get(AdsType.INTERSTITIAL) != null) {
			for (AdsProvider prov : mResponsibilities.get(AdsType.INTERSTITIAL)) {
				if(prov.getName().equals(adsProviderName)) {
					supported = true;
				}
			}
		}
		
		Gdx.app.debug(TAG, "Show Interstitial");

		if(!supported) {
			if(adListener != null) {
				adListener.onFailed(adsProviderName);
			}
			
			return false;
		}
		mActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {		
						// Availability is not checked first; what happens when no ad is loaded is
						// left to the provider's showInterstitial.
						mAdsProviderNames.get(adsProviderName).showInterstitial(adListener);
					}
				});
		return true;
	}

	@Override
	public boolean showRewarded(final String adsProviderName, final AdRewardedListener listener) {
		boolean supported = false;

		if(mResponsibilities.get(AdsType.REWARDED) != null) {
			for (AdsProvider prov : mResponsibilities.get(AdsType.REWARDED)) {
				if(prov.getName().equals(adsProviderName)) {
					supported = true;
				}
			}
		}

		if(!supported) {
			if(listener != null) {
				listener.onFailed(adsProviderName);
			}
			return false;
		}

		mActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {
						mAdsProviderNames.get(adsProviderName).showRewarded(listener);
					}
				});
		return true;
	}

	/**
	 * Filters names as isWaterFallInterstitialAvailable does. On the UI thread, the first ready
	 * provider in request order gets onAdImmediateAvailable and then showInterstitial with the
	 * same listener. For example, with names ("a", "b") where only "b" is registered and ready,
	 * "b" is shown; if "b" is not ready, the listener gets onFailed with the combined name.
	 */
	@Override
	public boolean showWaterFallInterstitial(final AdListener adListener, final String... adsProviderNames) {
		final Array<String> supportedProviders = new Array<String>();
		Gdx.app.debug(TAG, "showWaterFallInterstitial()");
		if(mResponsibilities.get(AdsType.INTERSTITIAL) != null) {			
			for (String providerName : adsProviderNames) {
				for (AdsProvider prov : mResponsibilities.get(AdsType.INTERSTITIAL)) {
					if(prov.getName().equals(providerName)) {
						supportedProviders.add(providerName);
					}
				}
			}

		}

		if (supportedProviders.size <= 0) {

			if(adListener != null) {
				adListener.onFailed(Ads.COMBINED_ADS_PROVIDERS);
			}

			return false;
		}

		Gdx.app.debug(TAG, "Founded Supported AdsProviders");

		mActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {

						for (String providerName : supportedProviders) {
							// Check if the ad is ready to be shown
							if(mAdsProviderNames.get(providerName).isInterstitialAvailable()) {
								Gdx.app.debug(TAG, "Showing Interstitial: " + providerName);

								if(adListener != null) {
									adListener.onAdImmediateAvailable(providerName);
								}
								// show the ad
								mAdsProviderNames.get(providerName).showInterstitial(adListener);
								// Stops at the first ready provider, so at most one interstitial
								// is shown per call.
								return;
							}

						}

						// None of the listed Ad Providers are ready to show an ad
						Gdx.app.debug(TAG, "Failed Showing Interstitial" );
						if(adListener != null) {
							adListener.onFailed(Ads.COMBINED_ADS_PROVIDERS);
						}
					}


				});
		return true;
	}


	/**
	 * Construct with the activity and layout, call addAdsProvider once per provider, then call
	 * build. build returns the same instance each time, so addAdsProvider calls made after build
	 * still change it.
	 */
	public final static class AndroidAdsServiceBuilder {
		private AndroidAdsServiceImpl mAndroidAdsServiceImpl;

		public AndroidAdsServiceBuilder(AndroidLauncher activity , RelativeLayout relativeLayout) {
			mAndroidAdsServiceImpl = new AndroidAdsServiceImpl();
			mAndroidAdsServiceImpl.mActivity = activity;
			mAndroidAdsServiceImpl.mRelativeLayout = relativeLayout;
		}

		/**
		 * Registers the provider under each listed type and by name inside the same loop. With an
		 * empty responsibilities array it is not added even by name, so lifecycle and
		 * personalization calls never reach it. Adding it twice for one type lists it twice under
		 * that type.
		 */
		public AndroidAdsServiceBuilder addAdsProvider(Array<AdsType> responsibilities , AdsProvider adsProvider) {
			for(AdsType adsType:responsibilities ) {
				if(!mAndroidAdsServiceImpl.mResponsibilities.containsKey(adsType)) {
					mAndroidAdsServiceImpl.mResponsibilities.put(adsType , new Array<AdsProvider>()) ;
				}
				mAndroidAdsServiceImpl.mResponsibilities.get(adsType).add(adsProvider);
				mAndroidAdsServiceImpl.mAdsProviderNames.put(adsProvider.getName(), adsProvider);
			}
			return this;
		}


		public AndroidAdsServiceImpl build() {
			return mAndroidAdsServiceImpl;
		}
	}

}
