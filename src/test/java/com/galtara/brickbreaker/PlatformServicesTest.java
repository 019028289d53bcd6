/*
 * Checks the launcher's links to platform services from the main menu. These are sharing, rating,
 * the ads-free purchase, the consent form shown in the EEA, the ads waterfall and its banner,
 * crash reporting and analytics. Effects are read back through Robolectric: the latest shown
 * dialog, log lines under the Ads, GAv4 and FA tags, intents the device started, views in the
 * launcher layout and stored shared preferences. Tests carrying the German locale qualifier run as
 * inside the EEA; the others run as outside it.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Array;
import com.galtara.services.Ads;
import com.galtara.services.Analytics;
import com.galtara.services.AndroidAdsServiceImpl;
import com.galtara.services.AndroidAnalyticsServiceImpl;
import com.galtara.services.EUConsentService;
import com.galtara.services.adsproviders.AdsProvider;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
	private static final String EEA = "de-rDE";

	private static boolean formShows() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null until any dialog has been created, so before the first form appears this returns
		// false.
		return dialog != null && dialog.isShowing();
	}

	private static boolean bannerShows(Device device) {
		// Only direct children of the launcher's layout are scanned for an AdView.
		for (int i = 0; i < device.launcher.layout.getChildCount(); i++) {
			View view = device.launcher.layout.getChildAt(i);
			if (view instanceof AdView) return true;
		}
		return false;
	}

	/** The provider the ads waterfall finds an interstitial at, or "failed". */
	private static String interstitial() {
		// A one-slot array lets the anonymous listener hand back its answer. It stays null if
		// neither callback runs before the call returns, which is why callers poll it with
		// runUntil.
		String[] found = {null};
		Ads.isWaterFallInterstitialAvailable(new Ads.AdListener() {
			@Override public void onAdImmediateAvailable(String provider) { found[0] = provider; }
			@Override public void onFailed(String provider) { found[0] = "failed"; }
		}, "admob");
		return found[0];
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static boolean storedAdsFree(Device device) {
		// Mode 0 is private mode; a missing key reads as false.
		return device.launcher.getSharedPreferences("com.galtara.brickbreaker", 0).getBoolean("free_ads", false);
	}

	private static void buyAdsFree(Device device) {
		// Marking the product owned before the tap lets the purchase complete, after which the
		// ads-free button hides.
		device.launcher.purchaseHandlerImpl.getIabHelper().markOwned("free_ads");
		device.tap("main/adsfree-btn");
		device.runUntil(() -> !device.shows("main/adsfree-btn"), 5);
	}

	private static List<Boolean> recordPersonalization() {
		List<Boolean> calls = new ArrayList<Boolean>();
		// Replaces the ads service, so later personalization calls land in the returned list in
		// the order they were made.
		Ads.setService(new Ads.Mockup() {
			@Override public void setAdsPersonalization(boolean personalized) { calls.add(personalized); }
		});
		return calls;
	}

	@Test
	public void audioButtonTogglesTheAudioSetting() {
		Device device = Device.toMenu();
		device.tap("audio-on-btn");
		assertFalse(Prefs.getAudioEnabled());
		// Each tap flips the setting and swaps which of the two audio buttons is on screen.
		device.tap("audio-off-btn");
		assertTrue(Prefs.getAudioEnabled());
		assertTrue(device.shows("audio-on-btn"));
	}

	@Test
	public void shareButtonStartsAChooserWithTheStoreLink() {
		Device device = Device.toMenu();
		device.tap("share-btn");
		device.runUntil(() -> !device.started.isEmpty(), 5);
		Intent chooser = device.started.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the SEND intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pinka.brick.breaker"));
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		Device device = Device.toMenu();
		device.tap("main/rate-btn");
		device.runUntil(() -> !device.started.isEmpty(), 5);
		assertEquals(Intent.ACTION_VIEW, device.started.get(0).getAction());
		assertEquals("market://details?id=pinka.brick.breaker", device.started.get(0).getDataString());
	}

	@Test
	public void adsFreeButtonBuysAdsFreeOnlyWhenPaid() {
		Device device = Device.toMenu();
		device.tap("main/adsfree-btn");
		// Without ownership the tap only starts a purchase intent for the free_ads product; the
		// button stays and nothing is stored.
		device.runUntil(() -> !device.started.isEmpty(), 5);
		device.run(0.2f);
		assertEquals("free_ads", device.started.get(0).getStringExtra("sku"));
		assertTrue(device.shows("main/adsfree-btn"));
		assertFalse(Prefs.prefs().getBoolean("free_ads"));
		buyAdsFree(device);
		assertTrue(storedAdsFree(device));
	}

	@Test
	@Config(qualifiers = EEA)
	public void consentFormInsideEeaSetsAdsPersonalization() {
		Device device = Device.toMenu();
		device.runUntil(PlatformServicesTest::formShows, 5);
		List<Boolean> personalization = recordPersonalization();
		// Choosing non-personalized ads records false and closes the form; the revoke button then
		// reopens it for a second choice.
		device.dialog("Non-personalized ads");
		assertEquals(List.of(false), personalization);
		assertFalse(formShows());
		device.tap("main/revoke-btn");
		device.runUntil(PlatformServicesTest::formShows, 5);
		device.dialog("Personalized ads");
		assertEquals(List.of(false, true), personalization);
		// Inside the EEA no load is logged under Ads and no banner view is added.
		assertTrue(logs("Ads").isEmpty());
		assertFalse(bannerShows(device));
	}

	@Test
	@Config(qualifiers = EEA)
	public void consentAdFreeBuysAdsFreeOrAsksAgain() {
		Device device = Device.toMenu();
		device.runUntil(PlatformServicesTest::formShows, 5);
		Dialog first = ShadowDialog.getLatestDialog();
		// Choosing Ad-free while the product is unowned starts the purchase and brings up a new
		// form instead of closing.
		device.dialog("Ad-free");
		device.runUntil(PlatformServicesTest::formShows, 5);
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals("free_ads", device.started.get(0).getStringExtra("sku"));
		assertFalse(storedAdsFree(device));
		// Once the product is owned, the same choice stores ads-free, closes the form and hides
		// both the revoke and the ads-free buttons.
		device.launcher.purchaseHandlerImpl.getIabHelper().markOwned("free_ads");
		device.dialog("Ad-free");
		device.runUntil(() -> !device.shows("main/revoke-btn"), 5);
		assertFalse(device.shows("main/adsfree-btn"));
		assertFalse(formShows());
		assertTrue(storedAdsFree(device));
	}

	@Test
	public void launcherOutsideEeaSetsUpAdsAndCrashTracking() {
		// The default handler is swapped for a recording one and restored in the finally block, so
		// later tests see the handler they started with.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		FirebaseCrash.setCrashCollectionEnabled(false);
		try {
			Device device = Device.toMenu();
			device.runUntil(() -> "admob".equals(interstitial()), 5);
			assertFalse(formShows());
			RuntimeException crash = new RuntimeException("crash");
			// Calling whatever is now the default handler shows that the launcher replaced it.
			// That handler logs the crash under FirebaseCrash and then passes the same throwable
			// on to the handler that was in place before launch.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable);
			assertEquals(List.of(crash), passedOn);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void bannerAndPersonalizationReachAdMob() {
		Device device = Device.toMenu();
		// Right after launch the waterfall may have no interstitial yet, so the test polls until
		// AdMob holds one.
		device.runUntil(() -> "admob".equals(interstitial()), 5);
		Ads.setBannerVisibility(true);
		assertTrue(bannerShows(device));
		Ads.setBannerVisibility(false);
		assertFalse(bannerShows(device));
		assertFalse(String.join("\n", logs("Ads")).contains(" npa"));
		Ads.setAdsPersonalization(false);
		device.run(0.1f);
		List<String> npa = new ArrayList<String>();
		// Load messages ending in " npa" carry the ad type as their second word; turning
		// personalization off reloads the banner, the interstitial and the rewarded ad in that
		// order.
		for (String load : logs("Ads")) if (load.endsWith(" npa")) npa.add(load.split(" ")[1]);
		assertEquals(List.of("banner", "interstitial", "rewarded"), npa);
	}

	@Test
	public void appDisposeReachesTheAdMobProvider() {
		Device device = Device.toMenu();
		device.runUntil(() -> "admob".equals(interstitial()), 5);
		String[] rewarded = {null};
		Ads.AdRewardedListener listener = new Ads.AdRewardedListener() {
			@Override public void onAdImmediateAvailable(String provider) { rewarded[0] = "available"; }
			@Override public void onAdImmediateUnAvailable(String provider) { rewarded[0] = "unavailable"; }
		};
		Ads.setRewardedAdListener("admob", listener);
		assertEquals("available", rewarded[0]);
		// Disposing every lifecycle listener reaches the AdMob provider, so the same listener is
		// then told the rewarded ad is unavailable.
		for (LifecycleListener l : device.launcher.getLifecycleListeners()) l.dispose();
		device.run(0.05f);
		Ads.setRewardedAdListener("admob", listener);
		assertEquals("unavailable", rewarded[0]);
	}

	@Test
	public void analyticsEventsReachTheGoogleTracker() {
		Device.toMenu();
		Analytics.logEvent("Menu", "tap", "play", 2L);
		Analytics.setScreenView("Main");
		List<String> hits = logs("GAv4");
		// The last two GAv4 hits are the event and the screen view, in the order they were sent.
		String event = hits.get(hits.size() - 2), screen = hits.get(hits.size() - 1);
		// Measurement Protocol fields: tid is the tracker id, t is the hit type, and ec, ea, el
		// and ev are the event's category, action, label and value.
		for (String field : new String[]{"&tid=YOUR_TRACKER_ID", "&t=event", "&ec=Menu", "&ea=tap", "&el=play", "&ev=2"}) {
			assertTrue(event, event.contains(field));
		}
		assertTrue(screen, screen.contains("&t=screenview") && screen.contains("&cd=Main"));
		// The service set up at launch sends these only to the GAv4 tracker; nothing is logged
		// under FA.
		assertTrue(logs("FA").isEmpty());
	}

	@Test
	@Config(qualifiers = EEA)
	public void aStoredConsentIsNotAskedAgain() {
		Device device = Device.toMenu();
		device.runUntil(PlatformServicesTest::formShows, 5);
		assertTrue(EUConsentService.isConsentRequired());
		device.dialog("Personalized ads");
		int shown = ShadowDialog.getShownDialogs().size();
		// The second launch reads the stored choice. It shows no new dialog, no longer requires
		// consent and offers the revoke button instead.
		Device again = Device.toMenu();
		again.run(0.5f);
		assertFalse(EUConsentService.isConsentRequired());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(again.shows("main/revoke-btn"));
		assertTrue(logs("Ads").isEmpty());
	}

	@Test
	@Config(qualifiers = EEA)
	public void ownedAdsFreeInsideEeaHidesAdButtonsAndConsent() {
		// Ads-free bought on one launch carries over to the next, which shows no consent dialog.
		buyAdsFree(Device.toMenu());
		int shown = ShadowDialog.getShownDialogs().size();
		Device device = Device.toMenu();
		device.run(0.5f);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertFalse(device.shows("main/adsfree-btn"));
		assertFalse(device.shows("main/revoke-btn"));
		// With both ad buttons hidden, the rate button is centred at x 370, within one unit.
		assertEquals(370f, device.find("main/rate-btn").getX() + device.find("main/rate-btn").getWidth() / 2, 1f);
	}

	@Test
	public void ownedAdsFreeOutsideEeaSkipsAds() {
		buyAdsFree(Device.toMenu());
		// Clearing the log keeps the first launch's ad loads from counting against the second
		// launch.
		ShadowLog.clear();
		Device device = Device.toMenu();
		device.run(0.5f);
		assertFalse(device.shows("main/adsfree-btn"));
		assertTrue(device.shows("main/rate-btn"));
		// The waterfall finds no interstitial, and a banner request adds no view.
		assertEquals("failed", interstitial());
		Ads.setBannerVisibility(true);
		assertFalse(bannerShows(device));
		assertTrue(logs("Ads").isEmpty());
	}

	@Test
	public void firebaseGetsEventsOnceTheLauncherTurnsCollectionOn() {
		// Collection starts switched off, so the four FA lines below show that the launcher
		// switched it on.
		FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).setAnalyticsCollectionEnabled(false);
		Device device = Device.toMenu();
		// Builds a service that reports to both trackers, unlike the one the launcher installs for
		// analyticsEventsReachTheGoogleTracker.
		Analytics.Service service = new AndroidAnalyticsServiceImpl.Builder()
				.setGoogleAnalyticsTracker(device.launcher.getDefaultTracker())
				.setFirebaseTracker(FirebaseAnalytics.getInstance(device.launcher)).build();
		service.logEvent("Menu", "tap", "play", 2L);
		service.logFirebaseLevelUp("grid", 3);
		service.logFireBaseLogSelectContent("ball", "red", 1);
		service.logProperty(Analytics.UserProperty.GAMES_COUNT, "4");
		List<String> fa = logs("FA");
		// Each call logs one FA line: the event name first with its parameters after, and a user
		// property as "property name=value".
		assertEquals(4, fa.size());
		assertTrue(fa.get(0), fa.get(0).startsWith("Menu ") && fa.get(0).contains("item_id=play"));
		assertTrue(fa.get(1), fa.get(1).startsWith("level_up ") && fa.get(1).contains("level=3"));
		assertTrue(fa.get(2), fa.get(2).startsWith("select_content ") && fa.get(2).contains("item_id=red"));
		assertEquals("property games_count=4", fa.get(3));
	}

	@Test
	public void adsServicePassesTheLifecycleToEveryProvider() {
		List<String> calls = new ArrayList<String>();
		// Records each lifecycle call with the provider's name; only the lifecycle methods and
		// getName are overridden.
		class Recording extends AdsProvider {
			final String name;
			Recording(String name) { this.name = name; }
			@Override public String getName() { return name; }
			@Override public void pause() { calls.add(name + " pause"); }
			@Override public void resume() { calls.add(name + " resume"); }
			@Override public void dispose() { calls.add(name + " dispose"); }
		}
		// Two providers registered for different ad types; null builder arguments are enough for
		// the lifecycle calls made here.
		AndroidAdsServiceImpl service = new AndroidAdsServiceImpl.AndroidAdsServiceBuilder(null, null)
				.addAdsProvider(Array.with(Ads.AdsType.BANNER), new Recording("a"))
				.addAdsProvider(Array.with(Ads.AdsType.REWARDED), new Recording("b")).build();
		service.pause();
		service.resume();
		service.dispose();
		// Sorting removes the call order across providers, so the assert checks only that each
		// provider got each call exactly once.
		calls.sort(null);
		assertEquals(List.of("a dispose", "a pause", "a resume", "b dispose", "b pause", "b resume"), calls);
	}
}
