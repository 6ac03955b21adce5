package com.evtatix.ad.common;

import cc.cyleren.major.common.util.VpnUtils;

/**
 * Wire format of ad requests and answers: the app's own encryption (VpnUtils), so the SDK and the
 * app share one implementation.
 */
public class Utils {
    public static String getEncryptor(String json, boolean gzip, int model) {
        return VpnUtils.encryptString(json, gzip, model);
    }

    public static String getEncryptordec(String body, boolean gzip, int model) {
        return VpnUtils.decryptString(body, gzip, model);
    }
}
