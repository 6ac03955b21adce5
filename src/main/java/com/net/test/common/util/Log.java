package com.net.test.common.util;

/**
 * The net-test SDK's log; silent unless TestSDK.switchLog(true).
 */
public class Log {

    public static boolean isLog = false;

    public static void e(String tag, String msg) {
        if (isLog) {
            android.util.Log.e(tag, msg);
        }
    }
}
