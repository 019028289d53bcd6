/*
 * Part of the Firebase stand-in (see com.google.firebase.FirebaseApp): nothing leaves the device;
 * events and user properties are written to the log under the tag "FA" while collection is on.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static boolean collectionEnabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) Log.i("FA", name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) Log.i("FA", "property " + name + "=" + value);
    }
}
