package com.sytenia.lite.win.util;

import android.app.Activity;
import android.util.Log;

import com.sytenia.lite.win.entities.User;

/**
 * Events go to the log.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    /**
     * An event a user caused on a screen (or from a source).
     */
    public static void logEvent(Activity activity, String source, String event, User user) {
        Log.i(TAG, event + " from " + source + ": user " + (user != null ? user.getUid() + ", coins " + user.getTotalCoins() : null));
    }

    /**
     * A game session: seconds played, ads shown and points.
     */
    public static void logEvent(String gameId, int seconds, int adCount, long points) {
        Log.i(TAG, "game " + gameId + ": " + seconds + " s, " + adCount + " ads, " + points + " points");
    }

    public static void logUserEvent(Activity activity, String source, String event, User user) {
        logEvent(activity, source, event, user);
    }

    public static void logGamePlayed(Activity activity, String source, String event, User user) {
        logEvent(activity, source, event, user);
    }

    public static void logReward(Activity activity, String source, String event, User user) {
        logEvent(activity, source, event, user);
    }

    public static void logGamePlay(String gameId, int seconds, int adCount, long points) {
        logEvent(gameId, seconds, adCount, points);
    }

    public static void logGameSession(String gameId, int seconds, int adCount, long points) {
        logEvent(gameId, seconds, adCount, points);
    }

    /**
     * A user record saved under the given name.
     */
    public static void saveUser(Activity activity, String source, String path, User user) {
        Log.i(TAG, "save " + path + " from " + source + ": user " + (user != null ? user.getUid() : null));
    }
}
