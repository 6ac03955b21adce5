/*
 * Runs a guest login keyed on a device identifier. login creates a Handler on the calling thread
 * and hands a LoginTask to the thread pool. The task calls buildLoginAccount, registerAccount and
 * saveLoginResult on this manager and posts one message back to LoginResultHandler, which runs
 * onLoginSucceeded and then the caller's LoginCallback. loginState is the state the two sides
 * share: the task sets it to 1 when it starts, and the handler sets it back to 0 whenever a
 * message arrives. Callers reach the manager through getInstance.
 */
package cc.cyleren.major.alienUI.login;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录管理器。
 */
public class LoginManager {

    /** 登录结果码 */
    public static final int RESULT_OK = 1;
    /**
     * ERROR_DEVICE_INFO is reported when no account could be built (task message 4096), and
     * ERROR_LOGIN when the login and register sequence ends without a saved login (message 4097
     * with arg1 2).
     */
    public static final int ERROR_DEVICE_INFO = 257;
    public static final int ERROR_LOGIN = 258;

    /**
     * LoginTask sets this to 1 at the start of a run and LoginResultHandler sets it to 0 on every
     * message, so a value of 1 means a run has started and not yet reported back; it is
     * package-private so those classes can write it.
     */
    int loginState = 0;

    private static LoginManager instance;

    /** 日志标签 */
    static final String TAG = "LoginManager";

    // ==================== 构造 ====================

    private LoginManager() {}

    /**
     * Lazy creation; the second null check inside the lock stops two threads that both saw null
     * from each building a manager.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    // ==================== 工具方法 ====================

    /**
     * 构建游客登录账号标识。
     *
     * @param context 上下文
     * @return 游客登录用的登录账号，无法生成时为空串
     */
    static String buildLoginAccount(Context context) {
        // The empty string is the "no identifier" result, which LoginTask turns into message 4096
        // without any network call.
        String account = "";

        // 优先使用该设备标识
        String advertisingId = DeviceInfo.getAdvertisingId(context);
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId + "@guest.example";
        }

        // 其次使用Android ID
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The one listed Android ID value is refused, compared ignoring case, so the method goes
        // on to the MAC step.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equalsIgnoreCase(androidId)) {
            return androidId + "@guest.example";
        }

        // 最后尝试使用MAC地址
        String mac = DeviceInfo.getMacAddress(context);
        // The two listed MAC values are refused the same way; when the MAC is empty or one of
        // them, the method falls through to the empty account.
        if (!TextUtils.isEmpty(mac) && !"020000000000".equalsIgnoreCase(mac)
                && !"020000000002".equalsIgnoreCase(mac)) {
            return mac + "@guest.example";
        }

        return account;
    }

    /**
     * 登录成功后的通用初始化操作。
     */
    static void onLoginSucceeded(Context context) {
        // Runs on the handler's thread after a successful login. Only a positive user id enables
        // the identity-bound steps: the analytics login, the push alias and VpnUtils.placeholder.
        long userId = UserSession.getInstance().getUserId(context);
        if (userId > 0) {
             SensorsDataAPI.sharedInstance(context).login(String.valueOf(userId));
             PushAgent pushAgent = PushAgent.getInstance(context);
             // The alias type is "SpeedInId"; PushAliasCallback ignores the outcome, so a failed
             // alias does not affect the login result.
             pushAgent.addAlias(String.valueOf(userId), "SpeedInId", new PushAliasCallback());

             VpnUtils.placeholder(context);
         }
        // This and the steps below run even when the stored user id is zero or negative.
        new ServiceRequester().requestSplashShare(context);
        AnalyticsTracker.identifyAppsFlyerUser(context);
        AnalyticsTracker.updateUserProfile(context, UserSession.getInstance().getUserId(context));

        VipOrderManager.loadPayResource(context);
    }

    // ==================== 登录 ====================

    /**
     * 在线程池中执行登录：用设备账号登录，账号不存在时先注册再重新登录。
     *
     * @param context  上下文
     * @param callback 登录结果回调，可为 null
     */
    public void login(final Context context, final LoginCallback callback) {
        // Handler(Callback) binds to the calling thread's Looper. So login must be called on a
        // thread that has a looper, and results are delivered on that thread.
        final Handler mHandler = new Handler(new LoginResultHandler(this, context, callback));

        // Login runs asynchronously, and login returns before any result arrives.
        ThreadPool.execute(new LoginTask(this, context, mHandler));
    }

    // ==================== 登录结果保存 ====================

    /**
     * 保存登录结果。
     */
    final void saveLoginResult(Context context, String account, String key, ServiceData serviceData) {
        // 保存登录状态到UserSession
        UserSession.getInstance().setLoginState(context, 1);
        // The device account is stored as the user name, and the login state is written before
        // LoginUtils.saveLoginInfo stores the response fields with the key. It is called from
        // LoginTask on the worker thread.
        UserSession.getInstance().setUserName(context, account);

        // 保存用户信息
        LoginUtils.saveLoginInfo(context, serviceData.getFields(), key);

        // VIP用户的额外处理
        if (serviceData.getFields().isVip()) {
            // Only a VIP response triggers the authority refresh, and it receives the application
            // context rather than the given one.
            VpnUtils.refreshAuthorityService(context.getApplicationContext());
        }
    }

    // ==================== 注册 ====================

    /**
     * 同步注册设备账号。
     *
     * @param context 上下文
     * @param account 登录账号
     * @param key     登录密码
     * @return 注册结果 ServiceData，null 表示请求失败
     */
    final ServiceData registerAccount(Context context, String account, String key) {
        // Blocking network call, so it belongs on a worker thread as in LoginTask. loginType "4"
        // and the key match the values LoginTask logs in with, and smsCode is sent empty. Six
        // entries fit the initial capacity of 16 without resizing.
        Map<String, Object> p = new HashMap<>(16);
        p.put("openId", account);
        p.put("password", key);
        p.put("smsCode", "");
        p.put("loginType", "4");
        p.put("time", TimeUtils.currentCompactTimestamp());
        p.put("lang", VpnUtils.getLanguageTag(context));

        ServicePath.UrlTypeEnum urlTypeEnum = ServicePath.UrlTypeEnum.Register;
        ServiceRequester requester = new ServiceRequester();
        // Returns null when the request fails. LoginTask treats only status 1 as a successful
        // registration.
        return requester.requestSignedService(context, urlTypeEnum, p, "用户注册");
    }

    /**
     * onResult is called on the thread that called login, because the Handler is bound to that
     * thread's Looper.
     */
    public interface LoginCallback {
        /**
         * 登录结果回调。
         *
         * @param code LoginManager.RESULT_OK（成功）/ ERROR_DEVICE_INFO / ERROR_LOGIN
         * @param msg  补充信息（失败原因）
         */
        void onResult(int code, String msg);
    }

}
