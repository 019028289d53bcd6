package com.galtara.services;

import com.galtara.brickbreaker.Consts;

/**
 * Interstitials shown between games. Nothing installs another Service, so the default one asks
 * the Ads waterfall of Consts.INTERSTITIAL_ADS_PROVIDER_WATERFALL for the first ready ad.
 */
public class Interstitials {

	public interface Service {
		void showAd(Ads.AdListener adListener);
	}

	private static Service sService;

	public static Service getService() {
		if(sService == null) {
			sService = new Waterfall();
		}
		return sService;
	}

	public static class Waterfall implements Service {
		@Override
		public void showAd(Ads.AdListener adListener) {
			Ads.showWaterFallInterstitial(adListener, Consts.INTERSTITIAL_ADS_PROVIDER_WATERFALL);
		}
	}
}
