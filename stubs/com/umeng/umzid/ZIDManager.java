/*
 * Stand-in for Umeng's device-id library (umeng asms, not served): the analytics SDK looks this class up by name
 * and stops its start without it. It keeps one random id per install and hands it on; it asks no server.
 */
package com.umeng.umzid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ZIDManager {
    private static final ZIDManager INSTANCE = new ZIDManager();

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public synchronized String getZID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umzid_stand_in", Context.MODE_PRIVATE);
        String zid = prefs.getString("zid", null);
        if (zid == null) {
            zid = UUID.randomUUID().toString();
            prefs.edit().putString("zid", zid).apply();
        }
        return zid;
    }

    public void init(Context context, String appKey, IZIDCompletionCallback callback) {
        String zid = getZID(context);
        if (callback != null) {
            callback.onSuccess(zid);
        }
    }
}
