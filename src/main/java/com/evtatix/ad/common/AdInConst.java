/*
 * Shared constants for the ad code: time spans, database path and version, preference keys and
 * defaults.
 */
package com.evtatix.ad.common;

public class AdInConst {
    public static final String KEY_EDITION = "key_edition";
    /**
     * 24*60*60*1000 = 86,400,000, computed as int and widened; it fits in int.
     */
    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000; // 一天时间
    public static final long HALF_DAY_MS = 12 * 60 * 60 * 1000; // 半天时间

    /**
     * Has one %s slot and is not final.
     */
    public static String DB_AD_PATH = "%s/databases/inAds.db";
    public static final int DB_MY_VERSION =  1;   // 定义数据版本号

    public static final String versionName = "1.0.22";

    public static final String NEXT_CHECK_IN_TIME = "next_check_in_time"; // 下次签到时间
    public static final String DEFAULT_MAC = "020000000002"; // 默认的MAC地址

    public static final String KEY_VERSION = "key_version";
    public static final String OS = "ANDROID";
}
