package com.evtatix.inesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.VpnService;
import android.os.Build;

import java.util.List;

public class Utils {

    /**
     * The device and system the SDK runs on, for the log file.
     */
    public static String getPhoneInfo(Context context) {
        return "phone: " + Build.MANUFACTURER + " " + Build.MODEL
                + ", android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")"
                + ", app " + context.getPackageName();
    }

    /**
     * The installed apps that offer a VPN service (they may hold the VPN), for the log file.
     */
    public static String getInstallVpnApps(Context context) {
        StringBuilder apps = new StringBuilder("vpn apps:");
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(VpnService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (ResolveInfo info : services) {
            if (info.serviceInfo != null) {
                apps.append(' ').append(info.serviceInfo.packageName);
            }
        }
        return apps.toString();
    }
}
