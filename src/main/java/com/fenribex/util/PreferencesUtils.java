/*
 * Static reads and writes of single values in the app's default shared preferences, keyed by
 * string. Every call looks the preferences up again through get, so callers keep no reference.
 * Each put saves with apply, which changes the in-memory values at once and writes them to disk in
 * the background.
 */
package com.fenribex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class PreferencesUtils {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * A date is kept as its time in milliseconds.
     */
    public static Date getDate(Context context, String key, Date defValue) {
        SharedPreferences preferences = get(context);
        // The contains check keeps a missing key from reading as 0 ms, the epoch, and returns
        // defValue instead, which may be null. A stored value of 86400000 gives one day past the
        // epoch.
        return preferences.contains(key) ? new Date(preferences.getLong(key, 0L)) : defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
