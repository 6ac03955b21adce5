/*
 * Stand-in for Umeng's game analytics agent (com.umeng.analytics.game.UMGameAgent, from the
 * umsdk game module, which is not served here). Only the member the app calls: init, which keeps
 * the application context and logs; no game statistics are collected or sent.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        Log.i("UMGameAgent", "init " + (sContext == null ? "without context" : sContext.getPackageName()));
    }
}
