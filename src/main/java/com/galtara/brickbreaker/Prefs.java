/*
 * Gives static access to the app's stored settings: prefs() opens the named libGDX Preferences on
 * first use and caches it, the getters supply fixed defaults when a key is absent, and every
 * setter flushes right away so each change is written at once. Gdx.app must exist before the first
 * call.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Prefs {

	/**
	 * These are the keys stored in the preferences file; changing a value stops existing saved
	 * settings from being read.
	 */
	public static final String KEY_FINISHED_TUTORIAL = "FIRST_PLAY",
			KEY_AUDIO_ENABLED = "AUDIO_ENABLED", KEY_HIGHSCORE = "HIGHSCORE",
			KEY_STARS = "STARS", KEY_CHECKPOINT = "CHECKPOINT";

	private static Preferences instance; // cache

	private static String PREFS_NAME = "com.galtara.brickbreaker";

	/**
	 * This key is private, so only getPlayCount and setPlayCount reach it.
	 */
	private static String PLAY_COUNT_KEY = "PLAY_COUNT";

	public static Preferences prefs() {
		if (instance == null) {
			instance = Gdx.app.getPreferences(PREFS_NAME);
		}

		return instance;
	}

	public static void flush() {
		prefs().flush();
	}

	public static void setAudioEnabled(boolean audioEnabled) {
		prefs().putBoolean(KEY_AUDIO_ENABLED, audioEnabled);
		flush();
	}

	public static boolean getAudioEnabled() {
		return prefs().getBoolean(KEY_AUDIO_ENABLED, true);
	}

	public static void setHighscore(int highscore) {
		prefs().putInteger(KEY_HIGHSCORE, highscore);
		flush();
	}

	public static int getHighscore() {
		// A missing highscore reads as 1, not 0.
		return prefs().getInteger(KEY_HIGHSCORE, 1);
	}

	public static int getStars() {
		return prefs().getInteger(KEY_STARS, 0);
	}

	public static void setStars(int stars) {
		prefs().putInteger(KEY_STARS, stars);
		flush();
	}

	public static boolean getFinishedTutorial() {
		return prefs().getBoolean(KEY_FINISHED_TUTORIAL, false);
	}

	public static void setFinishedTutorial(boolean finishedTutorial) {
		prefs().putBoolean(KEY_FINISHED_TUTORIAL, finishedTutorial);
		flush();
	}

	public static int getPlayCount() {
		return prefs().getInteger(PLAY_COUNT_KEY, 0);
	}

	public static void setPlayCount(int val) {
		prefs().putInteger(PLAY_COUNT_KEY, val);
		flush();
	}

	public static String getCheckpoint() {
		return prefs().getString(KEY_CHECKPOINT);
	}
	
	public static void setCheckpoint(String str) {
		prefs().putString(KEY_CHECKPOINT, str);
		flush();
	}

}
