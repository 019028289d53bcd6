/*
 * Robolectric tests of how the service from AndroidAdsServiceBuilder routes ad requests by
 * provider name and ad type. Each test registers fake Named providers that write their calls into
 * heard, passes a listener that writes its callbacks there too, and compares heard after each
 * step. The cases are the interstitial waterfall, per-type registration, banners sharing one
 * layout, and a real AdMob provider telling listeners about loads.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Array;
import com.galtara.services.Ads;
import com.galtara.services.Ads.AdsType;
import com.galtara.services.AndroidAdsServiceImpl;
import com.galtara.services.adsproviders.AdmobAdsProvider;
import com.galtara.services.adsproviders.AdsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsRoutingTest {
	/**
	 * JUnit builds a new test instance per test, so each test starts its own launcher with reset
	 * statics.
	 */
	private final Device device = new Device();
	private final List<String> heard = new ArrayList<>();
	/**
	 * The banner container given to the shared builder; the banner test counts its children.
	 */
	private final RelativeLayout layout = new RelativeLayout(device.launcher);
	private final AndroidAdsServiceImpl.AndroidAdsServiceBuilder builder =
			new AndroidAdsServiceImpl.AndroidAdsServiceBuilder(device.launcher, layout);

	/**
	 * Readiness is fixed at construction, and no override ever calls the listener back, so any
	 * available, loaded or failed entry in heard comes from the service itself.
	 */
	private class Named extends AdsProvider {
		final String name;
		final boolean ready;
		final ViewGroup banner = new FrameLayout(device.launcher);

		Named(String name, boolean ready) {
			this.name = name;
			this.ready = ready;
		}

		@Override public String getName() { return name; }
		@Override public ViewGroup getBanner() { return banner; }
		@Override public boolean isInterstitialAvailable() { return ready; }
		@Override public void showInterstitial(Ads.AdListener l) { heard.add("shown " + name); }
		@Override public void setRewardedAdListener(Ads.AdRewardedListener l) { heard.add("rewarded listener " + name); }
	}

	private final Ads.AdRewardedListener listener = new Ads.AdRewardedListener() {
		@Override public void onFailed(String n) { heard.add("failed " + n); }
		@Override public void onLoaded(String n) { heard.add("loaded " + n); }
		@Override public void onAdImmediateAvailable(String n) { heard.add("available " + n); }
		@Override public void onAdImmediateUnAvailable(String n) { heard.add("unavailable " + n); }
	};

	/**
	 * Returns and clears heard, so each assertion sees only what the latest calls added.
	 */
	private List<String> drain() {
		List<String> out = new ArrayList<>(heard);
		heard.clear();
		return out;
	}

	@Test
	public void waterfallTakesTheFirstReadyProviderInTheCallersOrder() {
		Array<AdsType> interstitial = Array.with(AdsType.INTERSTITIAL);
		Ads.Service ads = builder.addAdsProvider(interstitial, new Named("a", true))
				.addAdsProvider(interstitial, new Named("b", true))
				.addAdsProvider(interstitial, new Named("idle", false)).build();
		// The caller's order wins over registration order: idle is not ready and is skipped, b is
		// the first ready one, so b is told available and shown while a is untouched.
		assertTrue(ads.showWaterFallInterstitial(listener, "idle", "b", "a"));
		assertEquals(Arrays.asList("available b", "shown b"), drain());
		// A name with no provider is skipped like an unready one, leaving a as the first ready
		// provider.
		ads.showWaterFallInterstitial(listener, "unknown", "a", "b");
		assertEquals(Arrays.asList("available a", "shown a"), drain());
		ads.isWaterFallInterstitialAvailable(listener, "b", "a");
		assertEquals(Arrays.asList("available b"), drain());
		ads.showWaterFallInterstitial(listener, "idle");
		// When no named provider is ready, the failure is reported under COMBINED_ADS_PROVIDERS
		// rather than under a provider name.
		assertEquals(Arrays.asList("failed " + Ads.COMBINED_ADS_PROVIDERS), drain());
		assertFalse(ads.showWaterFallInterstitial(listener, "unknown"));
		assertFalse(ads.isWaterFallInterstitialAvailable(listener, "unknown"));
		assertEquals(Arrays.asList("failed " + Ads.COMBINED_ADS_PROVIDERS, "failed " + Ads.COMBINED_ADS_PROVIDERS), drain());
	}

	@Test
	public void requestsGoToTheProviderRegisteredForThatNameAndType() {
		Ads.Service ads = builder.addAdsProvider(Array.with(AdsType.INTERSTITIAL), new Named("a", true))
				.addAdsProvider(Array.with(AdsType.REWARDED), new Named("r", true)).build();
		assertTrue(ads.showInterstitial("a", listener));
		assertTrue(ads.setRewardedAdListener("r", listener));
		assertEquals(Arrays.asList("shown a", "rewarded listener r"), drain());
		// A provider registered only for REWARDED is not found for an interstitial, and the
		// failure names the provider asked for.
		assertFalse(ads.showInterstitial("r", listener));
		assertFalse(ads.setRewardedAdListener("a", listener));
		assertEquals(Arrays.asList("failed r", "failed a"), drain());

		// A fresh builder, because the shared one already holds the providers added above.
		Ads.Service rewardedOnly = new AndroidAdsServiceImpl.AndroidAdsServiceBuilder(device.launcher, new RelativeLayout(device.launcher))
				.addAdsProvider(Array.with(AdsType.REWARDED), new Named("r", true)).build();
		assertFalse(rewardedOnly.showWaterFallInterstitial(listener, "r"));
		assertEquals(Arrays.asList("failed " + Ads.COMBINED_ADS_PROVIDERS), drain());

		Ads.Service interstitialOnly = new AndroidAdsServiceImpl.AndroidAdsServiceBuilder(device.launcher, new RelativeLayout(device.launcher))
				.addAdsProvider(Array.with(AdsType.INTERSTITIAL), new Named("a", true)).build();
		assertFalse(interstitialOnly.setRewardedAdListener("a", listener));
		assertFalse(interstitialOnly.showRewarded("a", listener));
		assertEquals(Arrays.asList("failed a", "failed a"), drain());
	}

	@Test
	public void aBannerShownInPlaceOfAnotherIsTheOneThatHides() {
		Named a = new Named("a", true), b = new Named("b", true);
		Ads.Service ads = builder.addAdsProvider(Array.with(AdsType.BANNER), a).addAdsProvider(Array.with(AdsType.BANNER), b).build();
		assertTrue(ads.setBannerVisibility("a", true));
		// Showing b while a is up puts b in its place, and showing b again adds no second view, so
		// the layout keeps a single child.
		ads.setBannerVisibility("b", true);
		ads.setBannerVisibility("b", true);
		assertEquals(1, layout.getChildCount());
		assertSame(b.banner, layout.getChildAt(0));
		ads.setBannerVisibility("b", false);
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void admobTellsLateListenersWhatItHasLoaded() {
		AdmobAdsProvider admob = new AdmobAdsProvider(device.launcher, new RelativeLayout(device.launcher), true)
				.setGoogleInterstitial("interstitial").setRewardedVideo("rewarded");
		Ads.Service ads = builder.addAdsProvider(Array.with(AdsType.INTERSTITIAL, AdsType.REWARDED), admob).build();
		// Before anything has loaded, setting the listener at once reports the ad unavailable.
		ads.setRewardedAdListener("admob", listener);
		assertEquals(Arrays.asList("unavailable admob"), drain());
		// Running the main looper lets the provider's loads complete under Robolectric.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drain().contains("loaded admob"));
		ads.setRewardedAdListener("admob", listener);
		ads.setInterstitialAdListener(listener, "admob");
		// Listeners set after the load are told at once that an ad is available and loaded,
		// without waiting for another load.
		assertEquals(Arrays.asList("available admob", "loaded admob"), drain());
		// without a listener, and without a banner, nothing is told and nothing fails
		ads.setInterstitialAdListener(null, "admob");
		ads.showInterstitial("admob", null);
		ads.showInterstitial("admob", null);
		ads.setAdsPersonalization(false);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(admob.isInterstitialAvailable());
		// Checks the Ads log tag for a rewarded load line marked npa after personalization was
		// switched off.
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("load rewarded rewarded npa")));
	}
}
