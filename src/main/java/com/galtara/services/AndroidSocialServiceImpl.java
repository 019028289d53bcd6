/*
 * A plain-text ACTION_SEND intent carries the https store link, and the chooser titled Share lets
 * the user pick the target app each time; nothing comes back, since startActivity asks for no
 * result.
 */
package com.galtara.services;

import android.app.Activity;
import android.content.Intent;

import com.galtara.brickbreaker.AndroidTemplateSpecificConsts;

/**
 * Shares the game's store link through the Android share chooser.
 */
public class AndroidSocialServiceImpl implements Social.Service {
	public static final String STORE_LINK = "https://play.google.com/store/apps/details?id="
			+ AndroidTemplateSpecificConsts.APPLICATION_ID;

	protected Activity mActivity;

	public AndroidSocialServiceImpl(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK);
		mActivity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
