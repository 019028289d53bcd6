/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): one ad's load state. A load succeeds
 * when the main looper next runs.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class AdLoad {
    boolean loading;
    boolean loaded;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A loaded ad shows once: its events come on the main looper. */
    void show(Runnable events) {
        if (!loaded) return;
        loaded = false;
        post(events);
    }

    void start(String what, AdRequest request, final Runnable onLoaded) {
        Log.d(MobileAds.TAG, "load " + what + (request.isNonPersonalized() ? " npa" : ""));
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                onLoaded.run();
            }
        });
    }
}
