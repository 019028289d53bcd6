/*
 * Build and account constants for the Android app: application identity, ad unit and tracking IDs
 * read by AndroidLauncher, and the device OS version read when the class initializes.
 */
package com.galtara.brickbreaker;

import android.os.Build;

public class AndroidTemplateSpecificConsts
{
	public static final String TRACKER_ID = "YOUR_TRACKER_ID";

	public static final String  APPLICATION_ID = "pinka.brick.breaker";

	public static final String  BUILD_TYPE = "release";

	public static final boolean  DEBUG = false;

	public static final String  FLAVOR = "";

	public static final String  VERSION_NAME = "1.4";

	public static final int     VERSION_CODE = 5;

	/**
	 * The OS release string read from the device when the class loads.
	 */
	public static final String  ANDROID_VERSION = Build.VERSION.RELEASE;

	/**
	 * The integer SDK level, usable in numeric version comparisons, unlike the release string.
	 */
	public static final int  SDK_VER = Build.VERSION.SDK_INT;

	public static final String  ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

	/**
	 * initAds skips the banner or interstitial type when its ID is empty; the app and rewarded IDs
	 * are used unconditionally.
	 */
	public static final String  ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

	public static final String  ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	public static final String  ADMOB_REWARDED_VIDEO_ID = "YOUR_ADMOB_REWARDED_VIDEO_ID";

	public static final String  IN_APP_PUBLIC_KEY = "YOUR_IN_APP_PUBLIC_KEY";

	public static final String FACEBOOK_ID = "YOUR_FACEBOOK_ID";

	public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

}
