/*
 * Part of the Google Analytics stand-in (see GoogleAnalytics): logs each hit with the values set
 * on the tracker.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<String, String>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(values);
        all.putAll(hit);
        Log.i("GAv4", all.toString());
    }
}
