package com.galtara.services;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Reports crashes to Firebase crash reporting.
 */
public class AndroidCrashTrackerServiceImpl implements CrashTracker.Service {

	@Override
	public void report(Throwable throwable) {
		FirebaseCrash.report(throwable);
	}
}
