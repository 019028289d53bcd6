/*
 * Wraps a GameHelper built with the given client flags; the activity has to forward its onStart,
 * onStop and onActivityResult here, and every result is passed on to the helper, including those
 * for RC_LEADERBOARDS.
 */
package com.galtara.services;

import android.app.Activity;
import android.content.Intent;

import com.galtara.brickbreaker.AndroidTemplateSpecificConsts;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Play Games leaderboards. The sign-in helper starts and stops with the activity and sees every
 * activity result.
 */
public class AndroidGameServiceImpl implements LeaderboardService.Service {
	public static final int RC_LEADERBOARDS = 9004;

	protected Activity mActivity;
	protected GameHelper mGameHelper;

	public AndroidGameServiceImpl(Activity activity, int clients) {
		mActivity = activity;
		mGameHelper = new GameHelper(activity, clients);
	}

	public void onStart() {
		mGameHelper.onStart(mActivity);
	}

	public void onStop() {
		mGameHelper.onStop();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		mGameHelper.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Scores are sent only while signed in.
	 */
	@Override
	public void submitScore(int score) {
		if (mGameHelper.isSignedIn()) {
			mGameHelper.submitScore(AndroidTemplateSpecificConsts.LEADERBOARD_ID, score);
		}
	}

	@Override
	public void showLeaderboards() {
		// When not signed in, the request is dropped with no message; otherwise the
		// all-leaderboards screen starts for a result under RC_LEADERBOARDS.
		if (mGameHelper.isSignedIn()) {
			mActivity.startActivityForResult(mGameHelper.getAllLeaderboardsIntent(), RC_LEADERBOARDS);
		}
	}
}
