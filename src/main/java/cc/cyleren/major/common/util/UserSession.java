/*
 * Keeps the logged-in user's state in one lazily created, process-wide instance, caching each
 * value in a field and mirroring most of them in preferences through VpnUtils. Getters reload from
 * preferences whenever the cached field looks unset (zero, empty or too short), and setters
 * persist only meaningful values while always updating the field, so clearing a value fully also
 * needs the preference reset, as LoginUtils.clearLoginData does. Membership combines a stored VIP
 * flag with a stored end time. Several time fields live only in memory and start over when the
 * process restarts.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UserSession {

    private String tag = UserSession.class.getSimpleName();

    private long userId = 0;
    private String userName;
    private String token;
    private String password;
    private long nextAuthorityUpdateTime;
    private long userUpdateTime;
    private int loginState = 0;
    private long appUpdateTime;
    private long payUpdateTime;
    private boolean vip;
    private String userNameCopy;
    private String passwordCopy;
    private String dynamicHost;

    //活动时间
    private long activeTime = 0;

    private int loginType; //登录类型

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FIRST = 1;
    public static final int STATUS_SECOND = 2;

    private static UserSession instance;

    private UserSession() {
    }

    /**
     * Creates the single instance on first call, locking on the class so concurrent first calls
     * share one object.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }

        return instance;
    }

    public void setPayUpdateTime(long payUpdateTime) {
        this.payUpdateTime = payUpdateTime;
    }

    public void setUserId(Context context, long userId) {
        // 0 is kept in memory only; getUserId then reloads the stored ID, so logging out must also
        // reset the preference.
        if (userId > 0) {
            VpnUtils.putLongPref(context, "login_user_id", userId);
        }
        this.userId = userId;
    }

    public void setUserName(Context context, String userName) {
        if (!TextUtils.isEmpty(userName)) {
            VpnUtils.putStringPref(context, "login_user_name", userName);
        }
        this.userName = userName;
    }

    public void setToken(Context context, String token) {
        // Tokens of 5 characters or fewer are not persisted, and getToken reloads when the cached
        // one is shorter than 5.
        if (token != null && token.length() > 5) {
            VpnUtils.putStringPref(context, "login_token", token);
        }
        this.token = token;
    }

    public void setUserPass(Context context, String pass) {
        if (!TextUtils.isEmpty(pass)) {
            VpnUtils.putStringPref(context, "login_user_pass", pass);
        }
        this.password = pass;
    }


    public Long getUserId(Context context) {
        if (userId <= 0) {
            // Zero or negative triggers a reload, so after logout the stored 0 is read again on
            // every call.
            userId = VpnUtils.getLongPref(context, "login_user_id", 0L);
            Logger.debug(tag, "数据库中读取userid=" + userId);
        }
        Logger.debug(tag, "缓存总读取userid=" + userId);
        return userId;
    }

    public String getUserName(Context context) {
        if (TextUtils.isEmpty(userName)) {
            userName = VpnUtils.getStringPref(context, "login_user_name", "");
        }
        return userName;
    }

    public String getToken(Context context) {
        if (token == null || token.length() < 5) {
            token = VpnUtils.getStringPref(context, "login_token", "");
        }
        return token;
    }


    public String getUserPass(Context context) {
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            password = VpnUtils.getStringPref(context, "login_user_pass", "");
        }
        return password;
    }

    /**
     * Returns -1 when not logged in, 1 for an active VIP and 0 for a logged-in non-VIP.
     */
    public int getMembershipState(Context context) {
        if (!isLoggedIn(context)) {
            return -1;
        }
        if (isVip(context)) {
            return 1;
        }
        return 0;
    }

    public boolean isLoggedIn(Context context) {
        return getUserId(context) > 0;
    }

    public boolean isVip(Context context) {
        // A false flag is re-read from prefs, while a true one is trusted as cached.
        if (!vip) {
            vip = VpnUtils.getBooleanPref(context, "user_is_vip", false);
        }
        boolean v;

        // With no saved end time the default 0 makes diff negative, so the user is not VIP; an end
        // time one hour ahead gives diff 3600000 and keeps VIP when the flag is set.
        long diff = VpnUtils.getLongPref(context, "user_vip_end_time", 0L) - System.currentTimeMillis();
        if (vip && diff > 0) {
            v = true;
        } else {
            v = false;
        }
        // An expired VIP is cached as false in memory only; the stored flag stays true until
        // setVip writes it.
        vip = v;

        return vip;
    }

    public void setNextAuthorityUpdateTime(long nextAuthorityUpdateTime) {

        this.nextAuthorityUpdateTime = nextAuthorityUpdateTime;
    }

    public long getNextAuthorityUpdateTime(Context context) {
        if (nextAuthorityUpdateTime <= 0) {
            // setNextAuthorityUpdateTime changes memory only, so this key is read here but never
            // written by this class.
            nextAuthorityUpdateTime = VpnUtils.getLongPref(context, "next_time_authority_update", 0L);
        }
        return nextAuthorityUpdateTime;
    }

    /**
     * 记录登录类型
     */
    public void setLoginType(Context context, int type) {
        // Type 0 clears memory only; getLoginType then reloads the stored type.
        if (type > 0) {
            VpnUtils.putIntPref(context, "login_type", type);
        }
        this.loginType = type;
    }

    public int getLoginType(Context context) {
        if (loginType == 0) {
            loginType = VpnUtils.getIntPref(context, "login_type", 0);
        }
        return loginType;
    }

    //上次支付资源更新时间
    public long getPayUpdateTime() {
        return payUpdateTime;
    }

    public String getUserNameCopy(Context context) {
        if (TextUtils.isEmpty(userNameCopy)) {
            userNameCopy = VpnUtils.getStringPref(context, "login_user_name_copy", "");
        }
        return userNameCopy;
    }

    public String getUserPassCopy(Context context) {
        if (TextUtils.isEmpty(passwordCopy)) {
            passwordCopy = VpnUtils.getStringPref(context, "login_user_pass_copy", "");
        }
        return passwordCopy;
    }

    public String getDynamicHost(Context context) {
        if (TextUtils.isEmpty(dynamicHost)) {
            dynamicHost = VpnUtils.getStringPref(context, "server_dynamic_host", "");
        }
        if (TextUtils.isEmpty(dynamicHost)) {
            // With no stored host, a build-dependent default is returned but not cached, so a
            // later setDynamicHost or stored value takes effect.
            return Logger.isDebugEnabled() ? "http://devws.vpn-service.example/" : "http://ws.vpn-service.example/";
        }
        return dynamicHost;
    }

    public void setUserPassCopy(Context context, String password) {
        if (!TextUtils.isEmpty(password)) {
            VpnUtils.putStringPref(context, "login_user_pass_copy", password);
            // A saved copy also becomes the current password, persisted through setUserPass.
            setUserPass(context, password);
        }
        this.passwordCopy = password;
    }

    public void setDynamicHost(Context context, String dynamicHost) {
        if (!TextUtils.isEmpty(dynamicHost)) {
            // Empty hosts are ignored, keeping the previous host in memory and prefs.
            this.dynamicHost = dynamicHost;
            VpnUtils.putStringPref(context, "server_dynamic_host", dynamicHost);
        }

    }

    public long getUserUpdateTime() {
        return userUpdateTime;
    }

    public void markActiveTime() {
        this.activeTime = System.currentTimeMillis();
    }

    public void setUserUpdateTime(long userUpdateTime) {
        this.userUpdateTime = userUpdateTime;
    }

    //会员权益缓存
    public void setVip(Context context, boolean vip) {
        this.vip = vip;
        VpnUtils.putBooleanPref(context, "user_is_vip", vip);
    }

    public long getAppUpdateTime() {
        return appUpdateTime;
    }

    public void setAppUpdateTime(long appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public void setUserNameCopy(Context context, String userNameCopy) {
        if (!TextUtils.isEmpty(userNameCopy)) {
            Logger.info(tag, "setSavedName" + userNameCopy);
            VpnUtils.putStringPref(context, "login_user_name_copy", userNameCopy);
            // A saved name copy also becomes the current user name, persisted through setUserName.
            setUserName(context, userNameCopy);
        }
        this.userNameCopy = userNameCopy;
    }

    public void setLoginState(Context context, int state) {
        // Always persisted, even STATUS_NORMAL, so the reload in getLoginState cannot bring back
        // an older state.
        this.loginState = state;
        VpnUtils.putIntPref(context, "KEY_USER_LOGIN_STATE", state);
    }

    public int getLoginState(Context context) {
        // STATUS_NORMAL equals 0, so a normal state is re-read from prefs on each call.
        if (loginState == 0) {
            loginState = VpnUtils.getIntPref(context, "KEY_USER_LOGIN_STATE", 0);
        }
        return loginState;
    }

    private Map<String, Long> timestamps = new HashMap<>();

    public void recordTimestamp(String name) {
        // Records the time of the last markActiveTime call, not the current time, or 0 if it was
        // never called; repeating a name overwrites its entry.
        timestamps.put(name, activeTime);
    }

}
