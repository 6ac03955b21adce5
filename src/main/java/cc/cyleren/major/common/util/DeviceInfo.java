/*
 * Static helpers that read device, display, SIM, network and package facts from Android system
 * services, plus a few actions built on them: pinging a host, placing a popup and fetching the
 * advertising id. Most methods fetch a system service per call and keep no state. Only
 * getAdvertisingId shares state, between the calling thread and the binder callback, through
 * OneShotServiceConnection's one-slot queue. Several readers turn missing data into empty strings
 * or sentinel numbers such as -1 instead of throwing, while others expect a non-null context and
 * call the service directly. AnalyticsTracker reads SIM, version, notification and MAC values from
 * here for its profile properties.
 */
package cc.cyleren.major.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceInfo {

    static final String TAG = "DeviceInfo";

    /**
     * dp to px
     */
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp
        // gives 27.5 + 0.5 = 28 px. Negative dp values truncate toward zero, so they do not round
        // to nearest.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * 硬件型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @param activity
     * @return 获取当前的网络名称
     */
    public static String getCurrentNetType(Context activity) {
        // Returns the Wi-Fi SSID with its double quotes removed, or mobile for cellular. A null
        // context, no active network or any other network type gives an empty string.
        String net = "";

        if (activity != null) {
            ConnectivityManager cManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager == null) {
                return net;
            }

            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info == null) {
                return net;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                net = wifiInfo.getSSID();
                net = net.replace("\"", "");
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                net = "mobile";
            }
        } else {
            Logger.info(TAG, "getCurrentNetType  context == null");

        }
        return net;
    }

    /**
     * 获取当前设备制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 当前日期字符串
     * yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // A formatter is created per call. Keep it local, because a SimpleDateFormat instance must
        // not be shared across threads without locking.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(curDate);
    }

    public static String getTimestamp() {
        // Gives 17 digits from year down to milliseconds in the device's time zone, so sorting
        // these strings sorts them by time within one zone.
        SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String timeFormat = DATEFORMAT.format(date);
        return timeFormat;
    }

    /**
     * 获取SIM卡所在国家ISO 未插入SIM卡返回""
     */
    public static String getSimCountryIsoSafe(Context context) {
        // Only a null context is guarded; everything else comes straight from TelephonyManager.
        if (context == null)
            return "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }


    /**
     * 获取当前国家和语言
     */
    public static String getLocaleString(Context context) {
        StringBuffer buffer = new StringBuffer();
        // Joins language and country with a hyphen, for example zh-CN. With no country set, the
        // result ends in a bare hyphen, such as en-.
        buffer.append(Locale.getDefault().getLanguage());
        buffer.append("-");
        buffer.append(Locale.getDefault().getCountry());
        return buffer.toString();
    }

    public static String getSimMcc(Context context) {
        if (context == null)
            return "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();     //取出 Sim MCC+MNC
        // The operator string is the MCC followed by the MNC. Only strings longer than three
        // characters are split, so 12345 gives 123, and a three-character value gives an empty
        // string.
        if (simOperator != null && simOperator.length() > 3) {
            return simOperator.substring(0, 3);
        }
        return "";
    }

    public static String getSimMnc(Context context) {
        if (context == null)
            return "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();     //取出 Sim MCC+MNC
        if (simOperator != null && simOperator.length() > 3) {
            // This takes everything after the 3-digit MCC, so "12345" gives "45" and "123456" gives
            // "456".
            return simOperator.substring(3);
        }
        return "";
    }

    public static String getMacAddress(Context context) {

        // Before Android 6.0 the MAC is read from WifiManager with its colons removed, and it is
        // accepted unless it is empty or equals the fixed placeholder. On newer versions, or when
        // that path fails, the wlan0 interface is read instead.
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    String macAddr = wifiInfo.getMacAddress();
                    if (macAddr != null) {
                        macAddr = macAddr.replace(":", "");
                        Logger.info(TAG, "WifiManager Mac:" + macAddr);
                        if (macAddr.length() > 0 &&
                                !"020000000000".equalsIgnoreCase(macAddr)) {
                            return macAddr;
                        }
                    }
                }
            }
        }

        try {
            // Only the interface named wlan0 is used. No such interface, a null hardware address
            // or any exception all yield the same fixed fallback string.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "020000000002";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A, 0xFF
                    // give 0A:FF:. The last colon is then dropped and the others removed, leaving
                    // 0AFF.
                    res1.append(String.format("%02X:", b));
                }

                // An empty hardware address leaves the builder empty, so this block is skipped and
                // the search continues to the fallback.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                    String macAddr = res1.toString().replace(":", "");

                    return macAddr;
                }
            }
        } catch (Exception ex) {
        }
        return "020000000002";
    }

    /**
     * 获取运营商名字
     */
    public static String getSimOperatorName(Context context) {
        // Unlike getSimOperatorNameOrEmpty, this does not guard against a null context.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    /**
     * 获取运营商名字
     */
    public static String getSimOperatorNameOrEmpty(Context context) {
        if (context == null)
            return "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }


    /**
     * 操作系统版本
     */
    public static String getOsVersion(Context context) {
        StringBuffer os = new StringBuffer();
        os.append(Build.VERSION.RELEASE);
        return os.toString();
    }

    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Formatted as width x height in pixels of the default display, for example 1080 x 2340.
        return wm.getDefaultDisplay().getWidth() + " x " + wm.getDefaultDisplay().getHeight();
    }

    public static Point getScreenSize(Context context) {
        Point screenSize = new Point();
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    /**
     * 手机的分辩率(width：宽, height：高)
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 获取SIM卡所在国家ISO
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform status_bar_height dimension by name and returns it in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(
                resourceId);
        return statusBarHeight;
    }

    public static int getStatusBarHeightReflect(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = -1;
        try {
            // Reads the same dimension through the internal R class by reflection. Any failure,
            // including a missing class or field, returns -1.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo pi = getPackageInfo(ctx);
        // Returns -1 when the package info cannot be read; getVersionName returns an empty string
        // in that case.
        return (pi == null) ? -1 : pi.versionCode;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo pi = getPackageInfo(ctx);
        return (pi == null) ? "" : pi.versionName;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static boolean areNotificationsEnabled(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Looks up this app's own package. Any exception is printed and turned into null for
            // the callers above.
            return pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * Calls the hidden SystemProperties.get(String key, String def) via reflection
     * to find out which VM library is in use.
     */
    public static CharSequence getSystemVmName() {
        try {
            // Reads persist.sys.dalvik.vm.lib through the hidden SystemProperties.get, with Dalvik
            // as the default, and maps known library names to readable VM names; any other value
            // is returned as is. Failures come back as descriptive strings, not exceptions, so
            // callers can tell an error from a value only by comparing the text.
            Class c = Class.forName("android.os.SystemProperties");
            try {
                Method get = c.getMethod("get", String.class, String.class);
                if (get == null) {
                    return "WTF?!";
                }
                try {
                    // The class object is passed as the receiver, which reflection ignores for a
                    // static method.
                    String value = (String) get.invoke(c, "persist.sys.dalvik.vm.lib", "Dalvik");
                    if ("libdvm.so".equals(value)) {
                        return "Dalvik";
                    } else if ("libart.so".equals(value)) {
                        return "ART";
                    } else if ("libartd.so".equals(value)) {
                        return "ART debug build";
                    }

                    return value;
                } catch (IllegalAccessException e) {
                    return "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    return "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                    return "InvocationTargetException";
                }
            } catch (NoSuchMethodException e) {

            }

            return "SystemProperties.get(String key, String def) method is not found";
        } catch (ClassNotFoundException e) {
            return "SystemProperties class is not found";
        }
    }

    /**
     * px to dp
     */
    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // The inverse of dpToPx with the same half-up rounding: 28 px at density 2.75 gives 10.18
        // + 0.5, which truncates to 10 dp.
        return (int) (pxValue / density + 0.5F);
    }

    /**
     * @param activity
     * @return 网络类型
     */
    public static String getNetworkType(Context activity) {
        // Makes the same checks as getCurrentNetType but returns WIFI or MOBILE instead of the
        // SSID. A null context, no active network or any other network type gives an empty string.
        if (activity != null) {
            ConnectivityManager cManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager == null) {
                return "";
            }

            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
        }
        return "";
    }


    public static String getOperatorInfo(Context context) {
        StringBuilder sp = new StringBuilder();

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperatorID = manager.getSimOperator();       //取出 Sim MCC+MNC
        String networkOperatorName = manager.getSimOperatorName(); //取出运营商名字

        String SimCountryIso = manager.getSimCountryIso();
        // Splits the MCC and MNC the same way as getSimMcc and getSimMnc. A null or short operator
        // string gives the label line with empty brackets.
        if (networkOperatorID != null && networkOperatorID.length() > 3) {

            String mcc = networkOperatorID.substring(0, 3);
            String SimMnc = networkOperatorID.substring(3);
            sp.append("运营商名称:" + networkOperatorName + " ")
                    .append("移动国家码MCC:(" + mcc + ")    ")
                    .append("移动网络码MNC:(" + SimMnc + ")   ")
                    .append("ISO国家代码:(" + SimCountryIso + ")");

        } else {
            sp.append("运营商名称:  ")
                    .append("移动国家码MCC:()  ")
                    .append("移动网络码MNC:() ")
                    .append("ISO国家代码: ()");
        }

        return sp.toString();
    }

    public static boolean isLocationEnabled(Context context) {
        boolean isGpsProvider = false;
        // True when either the GPS or the network location provider is enabled; a null context
        // gives false.
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGpsProvider = gpsEnabled || networkEnabled;
        }
        return isGpsProvider;
    }


    public static String getAdvertisingId(Context ctx) {
        try {

            // takeBinder below blocks until onServiceConnected runs, and Android delivers that
            // callback on the main thread. So a call on the main thread returns this message
            // string instead of waiting forever.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "Cannot call in the main thread, You must call in the other thread";
            }

            try {
                // If the com.android.vending package is not installed, the lookup throws and an
                // empty string is returned.
                ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                return "";
            }

            DeviceInfo.OneShotServiceConnection connection = new DeviceInfo.OneShotServiceConnection();

            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // A failed bind returns an empty string. After a successful bind the connection is
            // unbound in finally even if reading the id throws, and any exception becomes an empty
            // string.
            if (ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    DeviceInfo.AdvertisingIdProxy proxy = new DeviceInfo.AdvertisingIdProxy(connection.takeBinder());
                    return proxy.getId();
                } finally {
                    ctx.unbindService(connection);
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hands the binder from the connection callback to the waiting caller through a one-slot
     * blocking queue. takeBinder may be called only once per instance; a second call throws
     * IllegalStateException.
     */
    private static final class OneShotServiceConnection implements ServiceConnection {

        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        /**
         * Set by the first takeBinder call, and used only to reject a second call.
         */
        boolean bound = false;

        public IBinder takeBinder() throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            }
            bound = true;
            // Blocks with no timeout until onServiceConnected puts the binder; an interrupt
            // surfaces as InterruptedException.
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                binderQueue.put(binder);
            } catch (InterruptedException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * A minimal client for the advertising id binder interface, built on the raw binder that the
     * service connection returns.
     */
    private static final class AdvertisingIdProxy implements IInterface {

        private IBinder binder;

        public AdvertisingIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            // Writes the interface token, sends transaction code 1 and reads the reply.
            // readException rethrows a remote failure before the id string is read, and both
            // parcels are recycled in every case.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }

    public static boolean pingHost(String remoteAddress) {
        boolean isPing = false;
        try {
            // 以参数数组传入，主机名不会被拆分成额外的命令参数
            String[] ping = {"ping", "-c", "1", "-i", "0.2", "-W", "1", remoteAddress};
            Runtime runtime = Runtime.getRuntime();

            // Blocks the calling thread until ping exits; with -c 1 and -W 1 it sends one packet
            // and waits about a second for the reply. Exit status 0 means a reply arrived, and any
            // exception returns false.
            Process process = runtime.exec(ping);

            int status = process.waitFor();
            process.destroy();

            if (status == 0) {
                isPing = true;
            }
        } catch (Exception e) {

        }

        return isPing;
    }

    /**
     * 每个网卡取第一个非回环的 IPv4 地址，返回最后一个找到的
     */
    public static String getLocalIpAddress() {
        String hostIp = null;
        try {
            // Returns null when no interface has a non-loopback IPv4 address or when the
            // interfaces cannot be listed.
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                Enumeration inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    if (!(ip instanceof Inet6Address) && !"127.0.0.1".equals(ip.getHostAddress())) {
                        hostIp = ip.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {

        }
        return hostIp;
    }

    /**
     * Centres the popup horizontally on the anchor: an anchor at x 100 that is 200 wide, with a
     * popup 120 wide, gives 100 + (200 - 120) / 2 = 140. Gravity 0 places y offsetLeft pixels
     * above the anchor's top, and any other gravity places it at the anchor's bottom. A null
     * anchor returns {0, 0}.
     */
    public static int[] calculatePopupLocation(Context context, View anchorView, int offsetLeft, int popWidth, int gravity) {
        int[] location = new int[2];
        if (anchorView == null) {
            return location;
        }
        int[] anchorLoc = new int[2];
        //获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();

        Logger.info(TAG, "1:" + dpToPx(context, anchorLoc[0]) + ",2:" + anchorView.getWidth() + ",3:" + popWidth);
        location[0] = anchorLoc[0] + (anchorWidth - popWidth) / 2;
        if (gravity == 0) {
            location[1] = anchorLoc[1] - offsetLeft;
        } else {
            //在bottom显示
            location[1] = anchorLoc[1] + anchorHeight;

        }

        return location;
    }

    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        // Compares each running process name exactly with packageName, so a process with a suffix,
        // such as package:remote, does not match.
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                Logger.info("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Logger.info("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        return false;

    }

    public static String getAndroidId(Context context) {
        String androidID=  android.provider.Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id, or the one fixed value compared here, gives an empty string.
        if(!TextUtils.isEmpty(androidID) && !"9774d56d682e549c".equalsIgnoreCase(androidID)){
            return androidID;
        }

        return "";
    }
}
