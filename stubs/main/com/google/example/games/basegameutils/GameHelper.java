/*
 * Stand-in for the Play Games sign-in helper and leaderboards, which are not served from Maven
 * Central; no Google service is reached. Sign-in succeeds on the device when the activity starts,
 * the best submitted score is kept per leaderboard, and the leaderboards screen is an Intent for
 * the Play Games app. A result of RESULT_RECONNECT_REQUIRED from that app signs the player out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GameHelper {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private final Map<String, Long> bestScores = new HashMap<String, Long>();
    private boolean signedIn;

    public GameHelper(Activity activity, int clients) {
    }

    public void onStart(Activity activity) {
        signedIn = true;
    }

    public void onStop() {
        signedIn = false;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (responseCode == RESULT_RECONNECT_REQUIRED) signedIn = false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) bestScores.put(leaderboardId, score);
        Log.i("GameHelper", "score " + score + " on " + leaderboardId + ", best " + bestScores.get(leaderboardId));
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
