package com.galtara.services;

/**
 * Static facade over the EU consent Service that the launcher sets.
 */
public class EUConsentService {

	public interface Service {
		boolean isConsentRequired();

		boolean isLocationInEea();

		void launchConsent(ConsentResult result);
	}

	/**
	 * The user's choice on the consent form.
	 */
	public interface ConsentResult {
		void onAdsFreePrefer(AdsFreePreferResult result);

		void onNonPersonalizedAdsPrefer();

		void onPersonalizedAdsPrefer();
	}

	/**
	 * Told whether the ads-free version was bought after the user preferred it.
	 */
	public interface AdsFreePreferResult {
		void onAdsFreePreferResult(boolean paid);
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}

	public static boolean isConsentRequired() {
		return sService.isConsentRequired();
	}

	public static boolean isLocationInEea() {
		return sService.isLocationInEea();
	}

	public static void launchConsent(ConsentResult result) {
		sService.launchConsent(result);
	}
}
