/*
 * Stand-in for Google Analytics, which is not served from Maven Central. No hit leaves the
 * device: a Tracker writes each hit to the log under the tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
