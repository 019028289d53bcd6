/*
 * Stand-in for the outside SDK com.google.utils.XmApi, which is not served from any registry
 * here. Its start is only logged.
 */
package com.google.utils;

import android.app.Activity;
import android.util.Log;

public class XmApi {
    public static void onCreate(Activity activity) {
        Log.i("XmApi", "started for " + activity.getPackageName());
    }
}
