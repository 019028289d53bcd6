package com.galtara.services;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Reports every uncaught exception to Firebase crash reporting, then hands it on to the handler
 * that was there before.
 */
public class AndroidCrashTrackerServiceImpl implements CrashTracker.Service {

	public AndroidCrashTrackerServiceImpl() {
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				report(throwable);
				if (next != null) {
					next.uncaughtException(thread, throwable);
				}
			}
		});
	}

	@Override
	public void report(Throwable throwable) {
		FirebaseCrash.report(throwable);
	}
}
