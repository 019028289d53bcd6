/*
 * purchase moves to the UI thread to launch the billing flow; the finish callback stores a success
 * in Prefs and flushes it before posting the outcome to the render thread with
 * Gdx.app.postRunnable, so the caller's result sees the item already recorded. As a
 * LifecycleListener it acts only on dispose, releasing the helper.
 */
package com.galtara.services;

import android.app.Activity;

import com.android.vending.billing.IabHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.galtara.brickbreaker.AndroidTemplateSpecificConsts;
import com.galtara.brickbreaker.Prefs;

/**
 * In-app purchases through the billing helper. A bought item is recorded in Prefs under its item
 * id; the result reaches the caller on the render thread.
 */
public class AndroidPurchaseServiceImpl implements PurchaseService.Service, LifecycleListener {
	public static final int RC_PURCHASE = 10001;

	protected Activity mActivity;
	protected IabHelper mIabHelper;

	public AndroidPurchaseServiceImpl(Activity activity) {
		mActivity = activity;
		mIabHelper = new IabHelper(activity, AndroidTemplateSpecificConsts.IN_APP_PUBLIC_KEY);
	}

	public IabHelper getIabHelper() {
		return mIabHelper;
	}

	@Override
	public void purchase(PurchaseService.PurchaseItems item, final Platform.processResult result) {
		final String itemId = item.getItemId();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIabHelper.launchPurchaseFlow(mActivity, itemId, RC_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(final boolean success, String sku) {
						if (success) {
							// The key is the sku the helper reports back; a failed purchase writes
							// nothing and leaves any earlier true in place.
							Prefs.prefs().putBoolean(sku, true);
							Prefs.flush();
						}
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								result.onResult(success);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		mIabHelper.dispose();
	}
}
