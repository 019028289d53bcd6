package com.galtara.services;

/**
 * Crash tracking, in the style of Ads: the launcher sets the Service once the user's location
 * allows it. From then on every uncaught exception is reported to it, then handed on to the
 * handler that was there before.
 */
public class CrashTracker {

	public interface Service {
		void report(Throwable throwable);
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				sService.report(throwable);
				if (next != null) {
					next.uncaughtException(thread, throwable);
				}
			}
		});
	}
}
