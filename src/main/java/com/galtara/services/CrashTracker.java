package com.galtara.services;

/**
 * Crash tracking, in the style of Ads: the launcher sets the Service once the user's location
 * allows it. Until then nothing is tracked.
 */
public class CrashTracker {

	public interface Service {
		void report(Throwable throwable);
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}
}
