/*
 * Static helpers backed by the default shared preferences. Each accessor fetches that preferences
 * object again and stores it in the public field. Writes go through apply, which updates the
 * in-memory values at once and saves them to disk in the background. Like state uses the post path
 * as a preference key, so one preferences file holds both the session and one cache entry per
 * post. lastKey and viewCount live only in memory and start again from their initial values when
 * the process starts.
 */
package com.torvavel.positiveapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Shared helpers: the database, the default preferences that hold the session and the cached like
 * state, and a dp to px conversion.
 */
public class Utils {

    /**
     * The default preferences. Every accessor below sets it first, so it is ready once any of them
     * has run; DailyAdapter reads it directly with contains().
     */
    public static SharedPreferences preferences;

    /**
     * Path of the post whose like was last toggled in BoardActivity. DailyAdapter re-reads that
     * post's like state once and then clears it back to "".
     */
    public static String lastKey = "";

    // Number of posts opened since the app started.
    public static int viewCount;

    public static FirebaseDatabase getDatabase() {
        // Every call returns the same default instance, so all screens share one database object.
        return FirebaseDatabase.getInstance();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Reassigned on every call; whichever Context is passed, the result is the package's
        // default preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences;
    }

    /**
     * Returns "" when the key is unset, so callers can call equals/isEmpty and build paths with it.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    // Returns 0 when the key is unset.
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The like entry this user holds for a post is stored under the post path itself
     * (e.g. "board/daily/KEY"), with the entry's push key as the value.
     */
    public static void putLikeSelectedKey(Context context, String postPath, String likeKey) {
        putString(context, postPath, likeKey);
    }

    // "" when the post is not liked or not cached yet.
    public static String getLikeSelectedKey(Context context, String postPath) {
        return getString(context, postPath);
    }

    /**
     * Keeps the post cached as "" instead of removing the key: a present but empty value reads as
     * "not liked", and DailyAdapter asks the server only for posts that are not in preferences.
     */
    public static void removeLikeSelectedKey(Context context, String postPath) {
        putString(context, postPath, "");
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a Context's. For example, density 2.5 turns
        // 3 dp into 7.5, which rounds to 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
