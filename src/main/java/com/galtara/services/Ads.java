/*
 * Static front for ad display. Every call forwards to the Service given to setService, or to a
 * Mockup created on first use. Providers are chosen by name, and results reach the caller through
 * AdListener callbacks carrying the provider name. The boolean returns say whether the request was
 * accepted, not whether an ad was shown. The Mockup answers at once on the calling thread.
 */
package com.galtara.services;

import com.galtara.brickbreaker.Consts;

public class Ads {
	/**
	 * Name passed to listeners when a failure covers several providers at once, as in a waterfall.
	 */
	public static final String COMBINED_ADS_PROVIDERS = "ALL" ;
	/**
	 * Name the Mockup reports when availability is checked with no provider names.
	 */
	public static final String NONE_ADS_PROVIDER = "NONE" ;
	
	public enum AdsType { BANNER, INTERSTITIAL, REWARDED, NATIVE };
	
	public interface Service {
		boolean setBannerVisibility(String adsProviderName , boolean visibility);
		
		boolean setInterstitialAdListener(AdListener adListener, String adsProviderName);
		
		boolean setRewardedAdListener(String adsProviderName ,AdRewardedListener listener);
		
		boolean showWaterFallInterstitial(AdListener adListener, String...adsProviderNames);
		
		boolean isWaterFallInterstitialAvailable(AdListener adListener, String...adsProviderNames);
		
		boolean showInterstitial(String adsProviderName,AdListener adListener);
		
		boolean showRewarded(String adsProviderName, AdRewardedListener listener);
		
		void setAdsPersonalization(boolean isPersonalization);
	}
	
	private static Service sService;
	
	/**
	 * Falls back to a Mockup so callers work with no backend; after setService(null), the next
	 * call creates a new one.
	 */
	private static Service getService() {
		if(sService == null) {
			sService = new Mockup();
		}
		return sService;
	}
	
	public static void setService(Service service) {
		sService = service;
	}
	
	public static boolean showInterstitial(String adsProviderName,AdListener adListener) {
		return getService().showInterstitial(adsProviderName,adListener);
	}
	
	/**
	 * Reorders the arguments to match the Service signature.
	 */
	public static boolean setInterstitialAdListener(String adsProviderName,AdListener adListener) {
		return getService().setInterstitialAdListener(adListener,adsProviderName);
	}
	
	public static boolean showWaterFallInterstitial(AdListener adListener, String... adsProviderNames) {
		return getService().showWaterFallInterstitial(adListener, adsProviderNames);
	}
	
	public static boolean isWaterFallInterstitialAvailable(AdListener adListener, String... adsProviderNames) {
		return getService().isWaterFallInterstitialAvailable(adListener, adsProviderNames);
	}
	
	public static boolean setRewardedAdListener(String adsProviderName,AdRewardedListener listener) {
		return getService().setRewardedAdListener(adsProviderName,listener);
	}
	
	public static boolean showRewarded(String adsProviderName,AdRewardedListener listener) {
		return getService().showRewarded(adsProviderName,listener);
	}
	
	/**
	 * The provider is always Consts.BANNER_ADS_PROVIDER; callers only choose visibility.
	 */
	public static boolean setBannerVisibility(boolean visibility) {
		return getService().setBannerVisibility(Consts.BANNER_ADS_PROVIDER,visibility);
	}
	
	public static void setAdsPersonalization(boolean isPersonalization) {
		getService().setAdsPersonalization(isPersonalization);
	}
	
	/**
	 * Every callback is an empty default, so subclasses override only the events they need.
	 */
	public static abstract class AdListener {
		public void onShow(String adsProviderName) {}
		
		public void onClosed(String adsProviderName) {}
		
		public void onFailed(String adsProviderName) {}
		
		public void onClick(String adsProviderName) {}
		
		public void onLoaded(String adsProviderName){}
		
		public void onAdImmediateAvailable(String adsProviderName){}

		public void onAdImmediateUnAvailable(String adsProviderName)  {};

	}
	
	public static abstract class AdRewardedListener extends AdListener {
		public void onRewarded(String adsProviderName) {}
	}
	
	/**
	 * Shows nothing; it answers each request by firing callbacks at once on the calling thread.
	 */
	public static class Mockup implements Service {
		
		@Override
		public boolean showInterstitial(String adsProviderName,AdListener adListener) {
			if(adListener != null) {
				adListener.onShow(adsProviderName);
			}
			return true;
		}
		
		@Override
		public boolean setInterstitialAdListener(AdListener adListener, String adsProviderName ) {
			if(adListener != null) {
				adListener.onLoaded(adsProviderName);
			}	
			return true;
		}
		
		@Override
		public boolean setBannerVisibility(String adsProviderName  , boolean show) {
			return true;
		}

		@Override
		public boolean showWaterFallInterstitial(AdListener adListener, String... adsProviderNames) {
			if(adListener != null) {
				// The waterfall always fails here, reported under the combined name, while the
				// return still reports acceptance.
				adListener.onFailed(COMBINED_ADS_PROVIDERS);
			}	
			return true;
		}

		@Override
		public boolean isWaterFallInterstitialAvailable(AdListener adListener, String... adsProviderNames) {
			if(adListener != null) {
				// Reports failure for the first requested name, or NONE_ADS_PROVIDER when no names
				// are passed.
				adListener.onFailed(adsProviderNames.length > 0 ? adsProviderNames[0] : NONE_ADS_PROVIDER);
			}
			return true;
		}

		@Override
		public boolean setRewardedAdListener(String adsProviderName ,final AdRewardedListener listener) {
			// Needs a non-null listener. It reports availability under a fixed name and returns
			// false even though the callback fires.
			listener.onAdImmediateAvailable("dummy");
			return false;
		}

		@Override
		public boolean showRewarded(String adsProviderName ,final AdRewardedListener listener) {
			// Grants the reward immediately, with no onShow or onClosed before it.
			listener.onRewarded("dummy");
			return false;
		}

		@Override
		public void setAdsPersonalization(boolean isPersonalization) {
		
		}

	}
}
