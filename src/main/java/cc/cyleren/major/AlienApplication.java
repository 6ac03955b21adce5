/*
 * Sets up the process-wide application object. onCreate starts the third-party SDKs (Facebook,
 * Umeng push and analytics, SensorsData, Bugly crash reporting, AppsFlyer) and the app's own ad
 * and native modules in a fixed order. It also keeps a list of live activities, which
 * AlienBaseActivity fills in onCreate and empties in onDestroy. Callers use that list to check for
 * the main screen, to close VIP screens, or to close every screen when the locale changes under
 * the auto language setting. Process names are read from /proc so that some SDKs start only in the
 * main process.
 */
package cc.cyleren.major;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import cc.cyleren.major.alienUI.AlienVipActivity;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.evtatix.ad.AdInSDK;
import com.evtatix.ad.AdsCache;
import com.evtatix.encryption.jni.JNI;
import com.evtatix.inesdk.INEControler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlienApplication extends Application {
    static final String LOG_TAG = AlienApplication.class.getSimpleName();
    public static String locale;
    public static String localeName;
    public static Boolean enabled = false;
    public static boolean isForeground;
    int counter = 0;
    boolean flag = false;
    private INEControler ineController;
    static boolean debuggable;
    /**
     * Activities currently alive, in the order they registered. The list is created in initCore,
     * so addActivity and the other list methods rely on Application.onCreate having run first.
     */
    private List<Activity> activities;
    private static AlienApplication instance;
    private static boolean ready;

    public static AlienApplication getInstance() {
        return instance;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Sets the static instance and creates the activity list, so it must run before any activity
     * registers. The database path format is filled with the parent of the cache directory, which
     * is the app's data directory. After this the field holds a finished path rather than a
     * format, so the step is done once per process.
     */
    private void initCore() {
        AlienApplication.instance = this;
        this.activities = new ArrayList();
        localeName = Locale.getDefault().toString();
        JNI.getInstance().verified(this.getApplicationContext());
        String cachePath = this.getCacheDir().getParent();
        AppConstants.DB_PATH_FORMAT = String.format(AppConstants.DB_PATH_FORMAT, cachePath);
        AdInSDK.init(this.getApplicationContext(), "MAJOR");
        AdInSDK.setDebug(false);
    }

    /**
     * AppsFlyer starts only when the stored "apps_flyer_switch" preference is exactly 1. A missing
     * preference reads as 0, so by default it stays off. The listener is built either way.
     */
    public void initAppsFlyer() {
        AppsFlyerListener appsFlyerListener = new AppsFlyerListener(this);
       int appflyersSwitch = VpnUtils.getIntPref(this.getApplicationContext(), "apps_flyer_switch", 0);
       if (appflyersSwitch == 1) {
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", appsFlyerListener, this.getApplicationContext());
        }
    }

    /**
     * Crash reports are uploaded only from the process whose name equals the package name, or when
     * the name cannot be read (null). A secondary process named like "package:push" does not
     * upload.
     */
    private void initCrashReport() {
        Context context = this.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = readProcessCmdline(Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, strategy);
    }

    private void initFacebook() {
        try {
            AppEventsLogger.activateApp(this);
        } catch (FacebookException e) {
            // Without the SDK's own init provider (a host that does not merge its manifest) the
            // Facebook SDK is not started, and app events stay off.
            Logger.info(LOG_TAG, "facebook: " + e.getMessage());
        }
    }

    /**
     * Unlike initCrashReport, the name is compared ignoring case. A null name from an unreadable
     * /proc entry still runs the init.
     */
    private void initFacebookIfMainProcess() {
        String processName = readProcessCmdline(Process.myPid());
        if (processName == null || processName.equalsIgnoreCase(this.getPackageName())) {
            this.initFacebook();
        }
    }

    /**
     * The controller is kept so getIneController can hand it out later; its logging is switched
     * off.
     */
    private void initIne() {
        this.ineController = INEControler.getInstance(this.getApplicationContext());
        this.ineController.switchLog(false);
    }

    private void initPlaceholder() {
    }

    /**
     * The SensorsData singleton is first created with the server URL, so the parameterless
     * sharedInstance call below finds it set up. The current user id is attached as the profile,
     * then four automatic event types are enabled: app start, app end, screen views and clicks.
     */
    private void initSensorsData() {
        SensorsDataAPI.sharedInstance(this, ServicePath.getPath(ServicePath.UrlTypeEnum.SaServer));
        AnalyticsTracker.updateUserProfile(this, UserSession.getInstance().getUserId(this));
        List<SensorsDataAPI.AutoTrackEventType> t = new ArrayList<>();
        t.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        t.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        t.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        t.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance(this).enableAutoTrack(t);
    }

    /**
     * Sets the normal scenario, encrypted transfer and Umeng's own catching of uncaught
     * exceptions, with debug output off.
     */
    private void initUmengAnalytics() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMGameAgent.init(this);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(true);

    }

    /**
     * UMConfigure.init comes before PushAgent is used. The register callback only logs the device
     * token or the error, and taps on custom notifications go to PushClickHandler.
     */
    private void initUmengPush() {
        UMConfigure.init(this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(false);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new PushRegisterCallback(this));
        pushAgent.setNotificationClickHandler(new PushClickHandler(this));
    }

    /**
     * MultiDex is installed here, before onCreate, because classes in secondary dex files cannot
     * load until it is done.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Null or untracked activities are ignored. It is called from AlienBaseActivity.onDestroy.
     */
    public void removeActivity(Activity activity) {
        if (activity != null && this.activities.contains(activity)) {
            this.activities.remove(activity);
        }
    }

    public INEControler getIneController() {
        return this.ineController;
    }

    /**
     * True when any tracked activity is an AlienMainActivity or a subclass of it; false for a
     * missing or empty list.
     */
    public boolean hasMainActivity() {
        if (this.activities != null && this.activities.size() > 0) {
            for (Activity activity : this.activities) {
                if (activity instanceof AlienMainActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called once from onCreate; every further call would register another listener.
     */
    public void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    /**
     * localeName is refreshed from the new default locale. When the language preference is "auto",
     * which is also the default when it is unset, every tracked activity is finished; a fixed
     * language leaves them open. Finishing does not shrink the list during the loop, because each
     * activity is removed later when its onDestroy runs.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale newLocale = newConfig.locale;
        localeName = Locale.getDefault().toString();
        Logger.info(LOG_TAG,"新语言：" + localeName);
        String userConfLanguage = VpnUtils.getStringPref(this.getApplicationContext(), "language", "auto");
        if ("auto".equalsIgnoreCase(userConfLanguage)) {
            Logger.info(LOG_TAG,"auto 关闭所有activity");
            if (this.activities != null && this.activities.size() > 0) {
                for (Activity activity : this.activities) {
                    if(activity !=null){
                        activity.finish();
                    }
                }
            }

        }

    }

    /**
     * Facebook goes first and checks the process name itself. initCore must come before anything
     * that uses the instance or the activity list. The ad cache gets the user id only for a
     * logged-in user, and crash reporting and AppsFlyer start last.
     */
    public void onCreate() {
        super.onCreate();
        this.initFacebookIfMainProcess();
        this.initCore();
        this.initIne();
        this.initUmengPush();
        this.initUmengAnalytics();

        this.initSensorsData();
        this.initPlaceholder();
        this.registerLifecycleCallbacks();

        if (UserSession.getInstance().isLoggedIn(this.getApplicationContext())) {
            AdsCache.getInstance().setUserId(UserSession.getInstance().getUserId(this.getApplicationContext()));
        }

        this.initCrashReport();
        this.initAppsFlyer();
    }

    /**
     * Only VIP screens that are not already finishing are closed. Their list entries are removed
     * later through onDestroy.
     */
    public void finishVipActivities() {
        for (Activity activity : this.activities) {
            if ((activity instanceof AlienVipActivity) && (!activity.isFinishing())) {
                activity.finish();
            }
        }
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    /**
     * Looks the pid up in ActivityManager's list of running processes; "activity" is the value of
     * Context.ACTIVITY_SERVICE. Returns null when that list is unavailable or no entry has the
     * pid.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Reads /proc/<pid>/cmdline, which holds the process name ending in NUL bytes. trim strips
     * those bytes because they are below U+0020, so "pkg:push" followed by NULs becomes
     * "pkg:push". Returns null for an empty file or any error, and returns an empty string
     * unchanged.
     */
    private static String readProcessCmdline(int pid) {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            String s1 = processName;
            return s1;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

        }

        return null;
    }
}
