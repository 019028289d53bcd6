/*
 * Part of the Firebase stand-in (see com.google.firebase.FirebaseApp): crash reports are written
 * to the log under the tag "FirebaseCrash" while collection is on.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static boolean collectionEnabled;

    public static void setCrashCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public static void report(Throwable throwable) {
        if (collectionEnabled) Log.e("FirebaseCrash", "crash report", throwable);
    }
}
