/*
 * Static helpers that answer questions about the running app from Android system services: the
 * Wi-Fi IPv4 address as dotted text, whether this app's process is foreground or visible, whether
 * its task is on top, and typed lookups of manifest meta-data. Every method takes a Context and
 * holds no state besides the log tag. The meta-data readers never throw; each returns the caller's
 * default when the package lookup or the value conversion fails.
 */
package cc.cyleren.major.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class AppUtils {

    private static String LOG_TAG = "AppStateUtils";

    /**
     * 获取当前连接的WiFi网络的IP地址
     *
     * @param context 上下文环境
     * @return 连接WiFi网络的IP地址
     */
    public static String getWifiIp(Context context){
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs the four address bytes with the first octet in the lowest byte, which
        // intToIp reads first.
        String ip = intToIp(wifiInfo.getIpAddress());
        return ip;
    }

    public static boolean isAppForeground(Context context) {// 本程序进程是否是在前台
        String packageName = context.getPackageName();
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process whose name equals the package name is checked, so differently
                // named processes of the app are ignored.
                if (appProcess.processName.equals(packageName)) {
                    int i = appProcess.importance;// 该App的最终重要程度，数值越小重要程序越高
                    // Visible counts as foreground here, so a partly covered app still returns
                    // true.
                    if (i == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            i == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isForeground = true;
                    }
                }
            }
        }
        return isForeground;
    }

    public static boolean isAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested; the app is on top when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(1);
        if (run.size() > 0 && context.getPackageName().equals(run.get(0).topActivity.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static int getMetaDataInt(Context context, String name, int defaultValue) {
        int resultData = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data in the manifest, metaData is null and the resulting
            // NullPointerException falls to the generic catch, leaving the default.
            Object obj = appInfo.metaData.get(name);
            if (obj instanceof String) {
                Logger.info(LOG_TAG, name + "====obj instanceof String======>" + (String) obj);
                try {
                    // A non-numeric string such as "abc" throws NumberFormatException, which is
                    // swallowed so the default stays.
                    resultData = Integer.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            } else if (obj instanceof Integer) {
                Logger.info(LOG_TAG, name + "====obj instanceof Integer======>" + obj);
                resultData = (Integer) obj;
            } else {
                Logger.info(LOG_TAG, name + "====defaultValue======>" + defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.info(LOG_TAG, name + "====获取渠道号出错了======>" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    public static String getMetaDataString(Context context, String name, String defaultValue) {
        String resultData = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(name);
            // Any stored type is accepted, so an integer value 5 comes back as "5"; only a missing
            // key keeps the default.
            if (obj != null) {
                resultData = String.valueOf(obj);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.info(LOG_TAG, name + "====获取渠道号出错了======>" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }
}
