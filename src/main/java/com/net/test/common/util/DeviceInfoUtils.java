/*
 * Static helpers that gather device and network facts as strings, for a network test SDK. Most of
 * them return "" instead of throwing when a value is unavailable; getCurrentNetworkType gives
 * "NONE" and getTotalCpuRate gives 0 in that case. Values come from platform services
 * (connectivity, telephony, activity and settings), from walking NetworkInterface, and from two
 * outside sources: traceRoute runs ping once per hop, and getTotalCpuRate reads /proc/stat twice.
 * The only state shared between calls is the hop limit and the compiled hop pattern.
 */
package com.net.test.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the device and its network for the net-test SDK. A value that cannot be had is "".
 */
public class DeviceInfoUtils {

    /**
     * Highest TTL probed; the trace stops earlier once the target answers.
     */
    private static final int TRACE_MAX_HOPS = 30;
    /**
     * Captures the address after "From" or "from" in ping output; the character class also takes a
     * trailing colon, which traceRoute removes.
     */
    private static final Pattern TRACE_HOP = Pattern.compile("(?:From|from) ([0-9a-fA-F.:]+)");

    /**
     * The first IPv4 address of an interface that is up and not loopback.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Returns the first IPv4 address found in enumeration order and skips IPv6 addresses;
            // any failure is logged and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DeviceInfoUtils", e.toString());
        }
        return "";
    }

    /**
     * The first DNS server of the active network.
     */
    public static String getDNS(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API level 23 (M), so older devices get "".
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
        if (properties == null || properties.getDnsServers().isEmpty()) {
            return "";
        }
        return properties.getDnsServers().get(0).getHostAddress();
    }

    /**
     * The addresses a domain (or the host of a URL) resolves to, separated by spaces.
     */
    public static String parseDoman(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        String host = domain.trim().replaceFirst("^[a-zA-Z]+://", "");
        host = host.split("[/:?#]")[0];
        StringBuilder ips = new StringBuilder();
        try {
            // If resolution fails, it throws before the loop starts, so the result is "".
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (ips.length() > 0) {
                    ips.append(' ');
                }
                ips.append(address.getHostAddress());
            }
        } catch (Exception e) {
            Log.e("DeviceInfoUtils", host + ": " + e);
        }
        return ips.toString();
    }

    /**
     * The route to ip, one "ttl:address" per hop separated by ';' ("ttl:*" for a silent hop),
     * from ping with a growing time-to-live until ip itself answers.
     */
    public static String traceRoute(Context context, String ip) {
        StringBuilder route = new StringBuilder();
        for (int ttl = 1; ttl <= TRACE_MAX_HOPS; ttl++) {
            String hop = "*";
            boolean reached = false;
            try {
                // One echo with a 1 s wait and the TTL of this round. An expired TTL makes the
                // router at that hop answer with a "From" line.
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = TRACE_HOP.matcher(line);
                    if (matcher.find()) {
                        // Removes the trailing colon that the pattern captures from a reply line
                        // such as "bytes from <ip>:".
                        hop = matcher.group(1).replaceAll(":$", "");
                        // A "bytes from" line is an echo reply, which means the target itself
                        // answered.
                        reached = line.contains("bytes from");
                        break;
                    }
                }
                reader.close();
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                Log.e("DeviceInfoUtils", "trace " + ip + ": " + e);
                // If ping cannot be run, the trace ends with the hops gathered so far.
                break;
            }
            if (route.length() > 0) {
                route.append(';');
            }
            route.append(ttl).append(':').append(hop);
            // Output looks like "1:a;2:*;3:b", and stops at the hop that is the target.
            if (reached || ip.equals(hop)) {
                break;
            }
        }
        return route.toString();
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getNetworkOperatorName());
    }

    /**
     * The country (lower-case ISO 3166 code, like the server's task lists) of the SIM, else of
     * the mobile network, else of the device's locale.
     */
    public static String getISOCode(Context context) {
        TelephonyManager tm = telephony(context);
        // The SIM country comes first, then the network country, then the locale. The locale
        // country may itself be empty.
        String iso = tm == null ? "" : nonNull(tm.getSimCountryIso());
        if (iso.isEmpty() && tm != null) {
            iso = nonNull(tm.getNetworkCountryIso());
        }
        if (iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toLowerCase(Locale.US);
    }

    public static String getMCC(Context context) {
        String operator = networkOperator(context);
        // The network operator string starts with the 3-digit MCC followed by the MNC, so "12345"
        // gives MCC "123" and MNC "45".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMNC(Context context) {
        String operator = networkOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getOsVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The share of memory in use, like "63%".
     */
    public static String getUsedPercentValue(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return "";
        }
        // Integer percentage, truncated: with 4000 total and 1480 available, (2520 × 100) / 4000 =
        // 63, giving "63%".
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) + "%";
    }

    /**
     * "WIFI", "MOBILE", another type name, or "NONE" without a connection.
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // The active network's type name in upper case, such as "WIFI".
        return info.getTypeName().toUpperCase(Locale.US);
    }

    /**
     * Only readable with the phone-state permission (and not for apps since Android 10).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            // Without the permission the call throws a SecurityException, which is turned into "".
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddr(Context context) {
        try {
            // Only the wlan0 interface is read.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                if (text.length() > 0) {
                    text.append(':');
                }
                // Each byte is written as two upper-case hex digits, and bytes are joined with
                // ':'.
                text.append(String.format("%02X", b));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * The CPU load in percent over 100 ms, from /proc/stat (0 where it cannot be read).
     */
    public static int getTotalCpuRate() {
        try {
            long[] first = readCpu();
            // The load is measured as the difference between two readings taken 100 ms apart.
            Thread.sleep(100);
            long[] second = readCpu();
            long total = second[0] - first[0];
            long idle = second[1] - first[1];
            // Example: a total delta of 400 with an idle delta of 300 gives (400 − 300) × 100 /
            // 400 = 25.
            return total <= 0 ? 0 : (int) ((total - idle) * 100 / total);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * {total, idle} jiffies of all CPUs.
     */
    private static long[] readCpu() throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // The first line of /proc/stat is the aggregate "cpu" line. All its counters are
            // summed as the total, and field 4 (after user, nice and system) is the idle count.
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            return new long[]{total, Long.parseLong(fields[4])};
        }
    }

    private static String networkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getNetworkOperator());
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
