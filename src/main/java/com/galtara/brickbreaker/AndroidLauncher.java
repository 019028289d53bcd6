/*
 * Android activity that hosts the libGDX game view in a fullscreen RelativeLayout and installs
 * platform implementations into the game's static service registries. onCreate builds the view,
 * then registers an EU consent service whose callbacks decide whether analytics and crash
 * collection are enabled and whether ads start, personalized or not. Purchase, game, social,
 * leaderboard, rate and analytics services are set after that. Activity results go first to the
 * billing helper and then to the game service, and start and stop are forwarded to the game
 * service.
 */
package com.galtara.brickbreaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.utils.XmApi;
import com.galtara.services.Ads;
import com.galtara.services.Analytics;
import com.galtara.services.AndroidAdsServiceImpl;
import com.galtara.services.AndroidAnalyticsServiceImpl;
import com.galtara.services.AndroidCrashTrackerServiceImpl;
import com.galtara.services.AndroidGameServiceImpl;
import com.galtara.services.AndroidPurchaseServiceImpl;
import com.galtara.services.AndroidRateServiceImpl;
import com.galtara.services.AndroidSocialServiceImpl;
import com.galtara.services.CrashTracker;
import com.galtara.services.EUConsentService;
import com.galtara.services.EuConsentAndroidServiceImpl;
import com.galtara.services.LeaderboardService;
import com.galtara.services.PurchaseService;
import com.galtara.services.Rate;
import com.galtara.services.Social;
import com.galtara.services.adsproviders.AdmobAdsProvider;

public class AndroidLauncher extends AndroidApplication {
	/**
	 * Created in onCreate; onStart, onStop and onActivityResult dereference it, so they rely on
	 * onCreate having run.
	 */
	protected AndroidGameServiceImpl gameServiceImpl;
    protected AndroidPurchaseServiceImpl purchaseHandlerImpl;
    protected View gameView;
	protected RelativeLayout layout;

	/**
	 * Both consent callbacks can call initAds, so this flag limits ad setup to one run per
	 * activity instance.
	 */
	protected boolean areAdsInitialized;
	private void initAds(RelativeLayout layout, boolean personalized) {
		if (!areAdsInitialized){
			areAdsInitialized = true;

			AndroidAdsServiceImpl.AndroidAdsServiceBuilder builder = new AndroidAdsServiceImpl.AndroidAdsServiceBuilder(this, layout);
			AdmobAdsProvider provider;

			MobileAds.initialize(this, AndroidTemplateSpecificConsts.ADMOB_APP_ID);
			Array<Ads.AdsType> types = new Array<Ads.AdsType>();
			provider = new AdmobAdsProvider(this, layout, personalized);
			// Banner and interstitial types are registered only when their unit IDs are non-empty,
			// while rewarded video is always added.
			if (!AndroidTemplateSpecificConsts.ADMOB_BANNER_ID.equals("")) {
				types.add(Ads.AdsType.BANNER);
				provider.setGoogleBanner(AndroidTemplateSpecificConsts.ADMOB_BANNER_ID);
			}
			if (!AndroidTemplateSpecificConsts.ADMOB_INTERSTITIAL_ID.equals("")) {
				types.add(Ads.AdsType.INTERSTITIAL);
				provider.setGoogleInterstitial(AndroidTemplateSpecificConsts.ADMOB_INTERSTITIAL_ID);
			}
			types.add(Ads.AdsType.REWARDED);
			provider.setRewardedVideo(AndroidTemplateSpecificConsts.ADMOB_REWARDED_VIDEO_ID);

			builder.addAdsProvider(types, provider);
			final AndroidAdsServiceImpl impl = builder.build();
			// As a libGDX lifecycle listener the ad service receives the app's pause, resume and
			// dispose events.
			addLifecycleListener(impl);
			Ads.setService(impl);
		}
	}

	private void initAnalytics() {
        Tracker tracker = getDefaultTracker();
        FirebaseAnalytics fbTracker;
		// Firebase analytics is used only when a FirebaseApp exists; otherwise the builder gets
		// null.
		if(!FirebaseApp.getApps(this).isEmpty()) {
            fbTracker = FirebaseAnalytics.getInstance(this);
        }
        else
        {
            fbTracker = null;
        }
        AndroidAnalyticsServiceImpl.Builder builder = new AndroidAnalyticsServiceImpl.Builder();
        Analytics.setService(builder.setGoogleAnalyticsTracker(tracker).setFirebaseTracker(fbTracker).build());
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Once the game view exists, keys skip the activity's default handling, and the view's
		// return value is passed back.
		if (gameView != null) {
			return gameView.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
    /**
     * Builds a new Tracker on every call instead of reusing one.
     */
    synchronized public Tracker getDefaultTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker(AndroidTemplateSpecificConsts.TRACKER_ID);
        tracker.setAppId(AndroidTemplateSpecificConsts.TRACKER_ID);
        return tracker;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        // The billing helper gets the first chance, and only results it does not claim reach
        // super; the game service sees every result.
        if (!purchaseHandlerImpl.getIabHelper().handleActivityResult(requestCode,
                responseCode, intent)) {
            super.onActivityResult(requestCode, responseCode, intent);
        }
        gameServiceImpl.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Window features must be requested before content is set, so this setup comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The same layout that holds this view is passed to the ad provider in initAds.
		gameView = initializeForView(new SnakeApp(), config);
		EUConsentService.setService(new EuConsentAndroidServiceImpl(this, new EuConsentAndroidServiceImpl.UserLocationListener() {
			@Override
			public void onEuUserStatusUpdate(boolean isEuUser, ConsentStatus status){
				// EU users get no ads from this callback. For others, a NON_PERSONALIZED status
				// selects non-personalized ads and any other status selects personalized ones.
				if (!isEuUser){
					if (status == ConsentStatus.NON_PERSONALIZED){
						initAds(layout, false);
					}
					else{
						initAds(layout, true);
					}
				}
			}
			@Override
			public void onLocationUpdate(boolean isEuUser){
				super.onLocationUpdate(isEuUser);
				// For non-EU users analytics and crash collection are switched on and a crash
				// tracker is installed. Ads start personalized unless the FREE_ADS flag is set in
				// preferences.
				if (!isEuUser) {
					FirebaseAnalytics.getInstance(AndroidLauncher.this).setAnalyticsCollectionEnabled(true);
					FirebaseCrash.setCrashCollectionEnabled(true);
					CrashTracker.setService(new AndroidCrashTrackerServiceImpl());
					if (!Prefs.prefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false)){
						initAds(layout, true);
					}
				}
			}
		}));

		layout.addView(gameView);
		setContentView(layout);

		purchaseHandlerImpl = new AndroidPurchaseServiceImpl(this);
		addLifecycleListener(purchaseHandlerImpl);
		PurchaseService.setService(purchaseHandlerImpl);
		gameServiceImpl = new AndroidGameServiceImpl(this, 9);
		Social.setService(new AndroidSocialServiceImpl(this));
		LeaderboardService.setService(gameServiceImpl);
		Rate.setService(new AndroidRateServiceImpl());
		initAnalytics();
		XmApi.onCreate(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		gameServiceImpl.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameServiceImpl.onStop();
	}
}
