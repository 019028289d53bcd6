package com.galtara.services;

import android.app.Activity;
import android.util.Log;

import com.galtara.brickbreaker.Prefs;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * EU consent through the Consent SDK. The consent information is updated once at start; the
 * listener then hears the consent the user chose, if any, and where the user is.
 */
public class EuConsentAndroidServiceImpl implements EUConsentService.Service {
	public static final String TAG = "com.galtara.services.EuConsentAndroidServiceImpl";

	public static abstract class UserLocationListener {
		public abstract void onEuUserStatusUpdate(boolean isEuUser, ConsentStatus status);

		/**
		 * Logs where the user is; overrides set up what depends on it.
		 */
		public void onLocationUpdate(boolean isEuUser) {
			Log.i(TAG, "user in the EEA: " + isEuUser);
		}
	}

	protected Activity mActivity;
	protected ConsentInformation mConsentInformation;

	public EuConsentAndroidServiceImpl(Activity activity, final UserLocationListener listener) {
		mActivity = activity;
		mConsentInformation = ConsentInformation.getInstance(activity);
		mConsentInformation.requestConsentInfoUpdate(new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus status) {
				boolean isEuUser = mConsentInformation.isRequestLocationInEeaOrUnknown();
				// A status is told only once the user has chosen one on the form.
				if (status != ConsentStatus.UNKNOWN) {
					listener.onEuUserStatusUpdate(isEuUser, status);
				}
				listener.onLocationUpdate(isEuUser);
			}

			@Override
			public void onFailedToUpdateConsentInfo(String reason) {
				Log.w(TAG, "consent info not updated: " + reason);
			}
		});
	}

	/**
	 * Consent is asked for inside the EEA while no choice is stored and ads-free is not owned.
	 */
	@Override
	public boolean isConsentRequired() {
		return isLocationInEea()
				&& mConsentInformation.getConsentStatus() == ConsentStatus.UNKNOWN
				&& !Prefs.prefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false);
	}

	@Override
	public boolean isLocationInEea() {
		return mConsentInformation.isRequestLocationInEeaOrUnknown();
	}

	@Override
	public void launchConsent(final EUConsentService.ConsentResult result) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ConsentForm(mActivity, new ConsentForm.Listener() {
					@Override
					public void onConsentFormClosed(ConsentStatus status, boolean userPrefersAdFree) {
						if (userPrefersAdFree) {
							result.onAdsFreePrefer(new EUConsentService.AdsFreePreferResult() {
								@Override
								public void onAdsFreePreferResult(boolean paid) {
									Log.i(TAG, "ads-free bought: " + paid);
								}
							});
						} else if (status == ConsentStatus.NON_PERSONALIZED) {
							result.onNonPersonalizedAdsPrefer();
						} else {
							result.onPersonalizedAdsPrefer();
						}
					}
				}).show();
			}
		});
	}
}
