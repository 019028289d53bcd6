/*
 * A Builder fills the two protected trackers of one instance, and each logging method then sends
 * its data to the Google Analytics tracker first and repeats it as a Firebase event with a Bundle
 * only when the Firebase tracker was given. The Google tracker is used without a null check, so
 * the Builder must set it before any call; the two Firebase-only methods are the exception and do
 * nothing without Firebase.
 */
package com.galtara.services;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends every Analytics call to the Google Analytics tracker, and to Firebase Analytics when the
 * launcher found a Firebase app.
 */
public class AndroidAnalyticsServiceImpl implements Analytics.Service {
	protected Tracker mTracker;
	protected FirebaseAnalytics mFirebaseTracker;

	protected AndroidAnalyticsServiceImpl() {
	}

	@Override
	public void logEvent(String eventName, String contentType, String itemId, Long value) {
		// EventBuilder.setValue takes a primitive long, so a null value goes to Google as 0, while
		// the Firebase bundle below leaves the value key out instead.
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(eventName)
				.setAction(contentType)
				.setLabel(itemId)
				.setValue(value == null ? 0 : value)
				.build());
		if (mFirebaseTracker != null) {
			Bundle bundle = new Bundle();
			bundle.putString("content_type", contentType);
			bundle.putString("item_id", itemId);
			if (value != null) {
				bundle.putLong("value", value);
			}
			mFirebaseTracker.logEvent(eventName, bundle);
		}
	}

	@Override
	public void logEvent(String eventName, Map<String, String> params) {
		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(eventName);
		Bundle bundle = new Bundle();
		// Each parameter becomes both a custom hit field and a bundle string under the same key;
		// the bundle is filled even when Firebase is absent.
		for (Map.Entry<String, String> param : params.entrySet()) {
			event.set(param.getKey(), param.getValue());
			bundle.putString(param.getKey(), param.getValue());
		}
		mTracker.send(event.build());
		if (mFirebaseTracker != null) {
			mFirebaseTracker.logEvent(eventName, bundle);
		}
	}

	@Override
	public void logProperty(Analytics.UserProperty property, String value) {
		// Tracker.set keeps the property on every later hit from this tracker, not just on one.
		mTracker.set(property.getValue(), value);
		if (mFirebaseTracker != null) {
			mFirebaseTracker.setUserProperty(property.getValue(), value);
		}
	}

	@Override
	public void logFireBaseLogSelectContent(String contentType, String itemId, int itemQuantity) {
		if (mFirebaseTracker != null) {
			Bundle bundle = new Bundle();
			bundle.putString("content_type", contentType);
			bundle.putString("item_id", itemId);
			bundle.putLong("quantity", itemQuantity);
			mFirebaseTracker.logEvent("select_content", bundle);
		}
	}

	@Override
	public void logFirebaseLevelUp(String levelName, int level) {
		if (mFirebaseTracker != null) {
			Bundle bundle = new Bundle();
			bundle.putString("character", levelName);
			bundle.putLong("level", level);
			mFirebaseTracker.logEvent("level_up", bundle);
		}
	}

	@Override
	public void setScreenView(String screenName) {
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * The instance exists from the Builder's creation and build returns that same object each
	 * time, so a setter called after build changes the service already handed out.
	 */
	public static class Builder {
		private AndroidAnalyticsServiceImpl mImpl = new AndroidAnalyticsServiceImpl();

		public Builder setGoogleAnalyticsTracker(Tracker tracker) {
			mImpl.mTracker = tracker;
			return this;
		}

		public Builder setFirebaseTracker(FirebaseAnalytics firebaseTracker) {
			mImpl.mFirebaseTracker = firebaseTracker;
			return this;
		}

		public AndroidAnalyticsServiceImpl build() {
			return mImpl;
		}
	}
}
