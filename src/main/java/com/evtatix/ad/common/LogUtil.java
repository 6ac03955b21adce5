package com.evtatix.ad.common;

import android.util.Log;

/**
 * The SDK's log: writes to logcat only while IS_LOG is on (AdInSDK.setDebug).
 */
public class LogUtil {
    public static boolean IS_LOG = false;

    public static void e(String tag, String msg) {
        if (IS_LOG) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (IS_LOG) Log.i(tag, String.valueOf(msg));
    }
}
