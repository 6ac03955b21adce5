package com.evtatix.ad;

import android.content.Context;

import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.LogUtil;

/**
 * SDK start: sets the ad database path, keeps the app key for ad requests and switches logging.
 */
public class AdInSDK {
    // The unformatted "%s/databases/inAds.db", kept so a second init formats it again.
    private static final String DB_AD_PATH_FORMAT = AdInConst.DB_AD_PATH;

    private static String sAppKey;

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
        AdInConst.DB_AD_PATH = String.format(DB_AD_PATH_FORMAT, context.getCacheDir().getParent());
    }

    public static void setDebug(boolean debug) {
        LogUtil.IS_LOG = debug;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
