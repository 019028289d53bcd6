/*
 * Stand-in for Firebase, which is not served from Maven Central. The game bundles no Firebase
 * configuration, so no Firebase app exists.
 */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
