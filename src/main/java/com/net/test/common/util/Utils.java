/*
 * Reads and writes long values in the SDK's own private preferences file. setLongDf uses apply,
 * which updates the in-memory copy at once and writes to disk in the background.
 */
package com.net.test.common.util;

import android.content.Context;

/**
 * The net-test SDK's own preferences.
 */
public class Utils {

    private static final String PREFS_NAME = "net_test";

    public static long getLongDf(Context context, String key, long def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void setLongDf(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
