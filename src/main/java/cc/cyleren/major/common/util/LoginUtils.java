/*
 * Builds the login request map and moves login, authority, server-config and check-in data between
 * server response objects, the UserSession singleton and preferences written through VpnUtils.
 * Savers and readers must use matching key strings in pairs: saveAuthorityParam and
 * loadFreeAuthorityParam share an encrypted key, while saveAuthorityInfo and loadAuthorityParam
 * share a plain JSON key. clearLoginData resets login, session, check-in and plain authority
 * prefs. Several savers skip a null Context or data instead of throwing.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.entity.Fields;
import cc.cyleren.major.entity.ServerDomain;
import cc.cyleren.major.entity.ServiceData;

import com.evtatix.encryption.jni.JNI;
import com.evtatix.inesdk.sdkEntity.ConnectParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LoginUtils {

    private static String LOG_TAG = "LoginUtils";

    public static Map<String, Object> buildLoginParams(Context c, String username, String password, String loginType) {

        // One timestamp feeds both the "time" entry and the verify code input, so the two values
        // agree within a single call.
        String timeStamp = DeviceInfo.getTimestamp();
        Map<String, Object> params = new HashMap<String, Object>(32);
        //登录账号ID
        params.put("openId", username);
        //登录账号类型
        params.put("loginType", loginType);
        //登录密码
        params.put("password", password);
        // imei is always sent empty; device identity comes from the mac, gaId, androidId and
        // deviceId entries.
        params.put("imei", "");
        //账号辅助ID,当 deviceId 获取不到时,使用手机 MAC 代替
        String mac = DeviceInfo.getMacAddress(c);
        params.put("mac", mac);
        //终端类型
        params.put("os", "ANDROID");
        params.put("edition", "MAJOR");
        //终端操作系统版本
        params.put("osVersion", DeviceInfo.getOsVersion(c));
        //终端类型
        params.put("deviceType", DeviceInfo.getModel());
        //终端当前 app 版本
        params.put("clientVersion", VpnUtils.getAppVersion(c));
        //APP 来源渠道码
        String channel = AppUtils.getMetaDataString(c, "UMENG_CHANNEL", "100000000");
        // The channel comes from manifest meta-data and falls back to the fixed default code when
        // the key is absent or unreadable.
        params.put("promoPlatformCode", channel);
        //终端厂商
        params.put("manufacture", DeviceInfo.getManufacturer());
        //时间戳
        params.put("time", timeStamp);
        //加密数据
        params.put("verify", JNI.getInstance().getVerifyCode(DeviceInfo.getMacAddress(c), timeStamp));
        //APP 签名加密数据
        params.put("Signature", JNI.getInstance().getKeyHash(c));
        //APP 证书数据
        params.put("certification", JNI.getInstance().getCertification(c));
        //包名
        String pack = c.getPackageName();
        params.put("packageName", pack);

        // 设备号
        String gaId = DeviceInfo.getAdvertisingId(c);
        String andId = DeviceInfo.getAndroidId(c);
        params.put("gaId", gaId);
        params.put("androidId", andId);
        // deviceId falls back in order: advertising ID, then Android ID, then MAC, then empty;
        // e.g. with no advertising ID and an Android ID of "a1", deviceId is "a1" even when a MAC
        // is present.
        String deviceId = "";
        if (TextUtils.isEmpty(gaId)) {
            if (TextUtils.isEmpty(andId)) {
                // A null or empty MAC yields "", so deviceId is never null.
                deviceId = (TextUtils.isEmpty(mac)) ? "" : mac;
            } else {
                deviceId = andId;
            }
        } else {
            deviceId = gaId;
        }
        params.put("deviceId", deviceId);

        return params;
    }

    public static void saveLoginInfo(Context c, Fields data, String pass) {
        Logger.info(LOG_TAG, "要保存的用于信息：" + data);
        // Session values are saved first, then login type and open ID; nothing is written when
        // either argument is null.
        if (c != null && data != null) {
            saveUserSession(c, data, pass);
            //保存登录类型
            UserSession.getInstance().setLoginType(c, data.getLoginType());
            VpnUtils.putStringPref(c, "login_open_id", data.getOpenId());
        }
    }

    /**
     * Returns a new ConnectParam even when nothing is saved, so callers get an empty object rather
     * than null and should test it with isAuthorityValid.
     */
    public static ConnectParam saveAuthorityParam(Context c, Fields data) {
        ConnectParam param = new ConnectParam();

        if (data != null) {
            // Both fields must be present; a response with only a token leaves the previously
            // stored value untouched.
            if (!TextUtils.isEmpty(data.getAuthKey()) &&
                    !TextUtils.isEmpty(data.getToken())) {
                param.setAuthKey(data.getAuthKey());
                param.setToken(data.getToken());
                String paramJson = JsonUtils.toJson(param);
                if (!TextUtils.isEmpty(paramJson)) {
                    // The JSON is encrypted before storage; loadFreeAuthorityParam reverses it
                    // with decryptString and the same false flag.
                    paramJson = VpnUtils.encryptString(paramJson, false);
                    VpnUtils.putStringPref(c, "free_vpn_authority_info", paramJson);
                }
            }
        }

        return param;
    }

    public static void saveGooglePublicKey(Context c, Fields data) {
        if (data != null) {
            // The update time is recorded whenever data is non-null, even when no key arrives and
            // the stored key stays as it was.
            VpnUtils.putLongPref(c, "key_pay_resource_update", System.currentTimeMillis());
            if (!TextUtils.isEmpty(data.getGooglePublicKey())) {
                String val = VpnUtils.encryptString(data.getGooglePublicKey(), false);
                VpnUtils.putStringPref(c, "key_pay_google_public_key", val);
            }
        }
    }

    public static ConnectParam loadAuthorityParam(Context c) {
        // Reads the plain JSON written by saveAuthorityInfo; unlike the free authority key, this
        // one is not encrypted.
        String paramJson = VpnUtils.getStringPref(c, "vpn_authority_info", "");
        // Only whether a value exists is logged, masked as asterisks.
        Logger.info(LOG_TAG, "存储的author" + (TextUtils.isEmpty(paramJson) ? "" : "***"));
        ConnectParam param = null;
        if (!TextUtils.isEmpty(paramJson)) {
            param = JsonUtils.fromJson(paramJson, ConnectParam.class);
        }
        return param;
    }

    public static boolean hasLoginId(Context c) {
        // A stored ID of 0 means logged out; clearLoginData writes 0 here.
        return VpnUtils.getLongPref(c, "login_user_id", 0L) > 0;
    }

    public static boolean hasCheckInRule(Context c) {
        String rule = VpnUtils.getStringPref(c, "Check_in_gift_rule_msg", "");
        int continuousCheckins = VpnUtils.getIntPref(c, "Check_in_process_mem", 0);
        int awardCheckins = VpnUtils.getIntPref(c, "Check_in_process_deno", 0);
        // All three must be set; saveCheckInRule can store the message without the counts, in
        // which case this stays false.
        return !TextUtils.isEmpty(rule) && continuousCheckins > 0 && awardCheckins > 0;
    }

    /**
     * Clears login, session, unread count, check-in and plain authority prefs; the encrypted free
     * authority key is kept.
     */
    public static void clearLoginData(Context c) {
        if (c != null) {
            // Prefs are reset directly because the UserSession setters below skip writing empty or
            // zero values while its getters reload from prefs whenever memory is empty; without
            // these writes the old login would reappear on the next read.
            VpnUtils.putStringPref(c, "login_token", "");
            VpnUtils.putLongPref(c, "login_user_id", 0L);
            VpnUtils.putStringPref(c, "login_user_name", "");
            VpnUtils.putStringPref(c, "login_user_pass", "");
            VpnUtils.putIntPref(c, "login_type", 0);
            VpnUtils.putStringPref(c, "login_open_id", "");

            UserSession session = UserSession.getInstance();
            session.setUserName(c, "");
            session.setUserId(c, 0L);
            session.setToken(c, "");
            session.setNextAuthorityUpdateTime(0);
            session.setUserPass(c, "");
            session.setVip(c, false);
            session.setLoginType(c, 0);
            session.setLoginState(c, UserSession.STATUS_NORMAL);

            VpnUtils.putIntPref(c, "unread_count", 0);
            //签到缓存
            LoginUtils.clearCheckInRule(c);
            VpnUtils.putLongPref(c, "next_check_in_time", 0L);

            //通道权限
            VpnUtils.putStringPref(c, "vpn_authority_info", "");

            VpnUtils.putStringPref(c, "key_user_property_list", "");
        }
    }

    //是否启用智能通道
    public static boolean isSmartModelsEnabled(Context c){
        return VpnUtils.getBooleanPref(c, "smartmodels_switch_b", false);
    }

    public static ConnectParam loadFreeAuthorityParam(Context c) {
        // Returns null when there is no Context or nothing stored, so callers must check for null.
        if (c == null) {
            return null;
        }

        String cipher = VpnUtils.getStringPref(c, "free_vpn_authority_info", "");
        if (TextUtils.isEmpty(cipher)) {
            return null;
        }
        String text = VpnUtils.decryptString(cipher, false);
        return JsonUtils.fromJson(text, ConnectParam.class);

    }

    public static void saveServerConfig(Context c, Fields data) {
        if (c != null && data != null) {
            String qqGroup = data.getCustomServiceQQGroup();
            String qqKey = data.getCustomServiceQQGroupKey();
            String payWay = data.getPayPlatforms();
            String qqServer = data.getCustomServiceQQ();
            String domain = data.getDomain();

            // Null response fields are stored as empty strings, overwriting any older values.
            VpnUtils.putStringPref(c, "qq_group_num_qq", (qqGroup == null) ? "" : qqGroup);
            VpnUtils.putStringPref(c, "qq_group_num_key", (qqKey == null) ? "" : qqKey);
            VpnUtils.putStringPref(c, "qq_custom_qq", (qqServer == null) ? "" : qqServer);
            VpnUtils.putStringPref(c, "pay_way_order", (payWay == null) ? "" : payWay);
            String speedUrl = data.getOpenVPNProbeUrl();
            VpnUtils.putStringPref(c, "speed_url_2", (speedUrl == null) ? "" : speedUrl);
            //保存域名
            if (!TextUtils.isEmpty(domain)) {

                // The domain field is itself a JSON string; only a non-empty ws host replaces the
                // stored dynamic host, so a partial config keeps the last one.
                ServerDomain serverDomain = JsonUtils.fromJson(domain, ServerDomain.class);
                if (serverDomain != null && !TextUtils.isEmpty(serverDomain.getWs())) {
                    UserSession.getInstance().setDynamicHost(c, serverDomain.getWs());
                }
            }

            //保存Apps flyer 开关
            int smartSwitch = VpnUtils.getIntPref(c, "apps_flyer_switch", 0);
            if (smartSwitch <= 0) {
                int percentage = data.getAF_MAJOR();
                Random r = new Random();
                // nextInt(100) + 1 gives 1 to 100, so a percentage of 30 enables it for draws 1 to
                // 30, about 30% of installs; 0 never enables it and 100 always does.
                if (r.nextInt(100) + 1 <= percentage) {
                    VpnUtils.putIntPref(c, "apps_flyer_switch", 1);
                    //初始化
                    VpnUtils.initAnalytics(c);
                } else {
                    VpnUtils.putIntPref(c, "apps_flyer_switch", 2);
                }
            }
        }
    }

    public static void saveUserSession(Context c, Fields data, String pass) {
        if (c != null && data != null) {
            // An empty token is not passed on, so a response without one keeps the session's
            // current token.
            if (data.getToken() != null && data.getToken().length() > 0) {
                UserSession.getInstance().setToken(c, data.getToken());
            }
            UserSession.getInstance().setUserId(c, data.getUserId());
            // Passwords under 6 characters are not stored, matching getUserPass, which treats
            // shorter values as missing.
            if (pass != null && pass.length() >= 6) {
                UserSession.getInstance().setUserPass(c, pass);
            }
            // The end time saved next is what UserSession.isVip compares with the clock, so the
            // VIP flag alone does not grant membership.
            UserSession.getInstance().setVip(c, data.isVip());

            //保存会员有效期缓存，便于判断是否过期
            VpnUtils.putLongPref(c, "user_vip_end_time", data.getVipEndTime());
        }

    }

    public static void saveCheckInRule(Context c, ServiceData data) {
        // data must be non-null; counts are written only when awardCheckins is positive, otherwise
        // the old counts stay beside the new message.
        if (!TextUtils.isEmpty(data.getMsg())) {
            VpnUtils.putStringPref(c, "Check_in_gift_rule_msg", data.getMsg());
            Fields fields = data.getFields();
            if (fields != null && fields.getAwardCheckins() > 0) {
                VpnUtils.putIntPref(c, "Check_in_process_mem", data.getFields().getContinuousCheckins());
                VpnUtils.putIntPref(c, "Check_in_process_deno", data.getFields().getAwardCheckins());
            }
        }
    }

    public static void clearCheckInRule(Context c) {
        VpnUtils.putStringPref(c, "Check_in_gift_rule_msg", "");
        VpnUtils.putIntPref(c, "Check_in_process_mem", 0);
        VpnUtils.putIntPref(c, "Check_in_process_deno", 0);
    }

    public static void saveAuthorityInfo(Context c, Fields data) {
        if (data != null) {
            ConnectParam param = new ConnectParam();
            param.setAuthKey(data.getAuthKey());
            param.setFlowLimit(data.getFlowLimit());
            param.setFlowCurrent(data.getFlowCurrent());
            param.setToken(data.getToken());
            // Stored as plain JSON with flow limit and current flow, in the key that
            // loadAuthorityParam reads and clearLoginData empties.
            VpnUtils.putStringPref(c, "vpn_authority_info", JsonUtils.toJson(param));
        }

    }

    public static boolean isAuthorityValid(ConnectParam param) {
        // Both token and auth key must be non-empty; the empty ConnectParam returned by
        // saveAuthorityParam fails this.
        return param != null && !TextUtils.isEmpty(param.getToken()) &&
                !TextUtils.isEmpty(param.getAuthKey());
    }

}
