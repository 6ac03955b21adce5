package com.evtatix.inesdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtatix.inesdk.engine.IneEngine;
import com.evtatix.inesdk.utils.Constants;
import com.evtatix.inesdk.utils.InnerLog;
import com.evtatix.inesdk.utils.TrafficMonitorThread;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The VPN service INEControler binds: on start it sets up the TUN, starts the proxy engine with
 * the connection's line and authority, and turns what the engine reports to MessageServerThread
 * into state changes (1 connecting, 2 connected, 3 stopping, 4 stopped).
 */
public class INEVpnService extends BaseService {

    private static final String TAG = "INEVpnService";
    private static final int NOTIFICATION_ID = 3020;
    private static final String TUN_ADDRESS = "10.18.0.2";
    private static final int TUN_PREFIX = 32;
    /**
     * The engine's "connected" report; every other code ends the connection.
     */
    private static final int ENGINE_CONNECTED = 2;

    private IneEngine engine;
    private MessageServerThread messageServer;
    private ParcelFileDescriptor tun;
    private String stopMessage = "stopped";

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.Path.BASE = getFilesDir().getAbsolutePath() + "/";
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    /**
     * The user took the VPN away in the system settings.
     */
    @Override
    public void onRevoke() {
        stopRunner(true);
    }

    @Override
    public void onDestroy() {
        stopRunner(false);
        super.onDestroy();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void stopBackgroundService() {
        stopRunner(false);
        stopSelf();
    }

    @Override
    public synchronized void startRunner(Config conf, int mtu, String dns, String ruleFile,
                                         String appFilterRule, String notice) {
        File statFile = new File(Constants.Path.BASE, TrafficMonitorThread.STAT_FILE);
        statFile.delete();
        super.startRunner(conf, mtu, dns, ruleFile, appFilterRule, notice);
        setState(1, "connecting");
        startForeground(NOTIFICATION_ID, buildNotification(notice));
        try {
            tun = establishTun(conf, mtu, dns, appFilterRule);
            DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            messageServer = new MessageServerThread();
            messageServer.server_socket = socket;
            messageServer._callback = this;
            messageServer.start();
            engine = new IneEngine(this, conf, dns, socket.getLocalPort(), statFile);
            engine.start();
        } catch (Exception e) {
            InnerLog.e(TAG, "start failed: " + e);
            stopMessage = "start failed: " + e.getMessage();
            stopRunner(true);
        }
    }

    @Override
    public synchronized void stopRunner(boolean siNotify) {
        if (state == 4) {
            return;
        }
        setState(3, "stopping");
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (messageServer != null) {
            messageServer.kill();
            messageServer.server_socket.close();
            messageServer = null;
        }
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                InnerLog.e(TAG, e.toString());
            }
            tun = null;
        }
        stopForeground(true);
        setState(4, stopMessage);
        stopMessage = "stopped";
        super.stopRunner(siNotify);
    }

    /**
     * BaseService hands the engine's report on to the clients first; then "connected" completes
     * the start and anything else (refusal, lost line) ends the connection. Like every broadcast
     * of this service it runs under the service's lock, so no two broadcasts overlap.
     */
    @Override
    public synchronized void onNotification(int code, String msg) {
        super.onNotification(code, msg);
        if (code == ENGINE_CONNECTED) {
            if (state == 1) {
                setState(2, msg);
            }
            return;
        }
        stopMessage = msg;
        stopRunner(true);
    }

    @Override
    public synchronized void updateTrafficRate(String ssRate, String nssRate, String sspeed, String rspeed,
                                               long totalSent, long totalReceived, long sspeedLong, long rspeedLong) {
        super.updateTrafficRate(ssRate, nssRate, sspeed, rspeed, totalSent, totalReceived, sspeedLong, rspeedLong);
    }

    private void setState(int s, String m) {
        state = s;
        changeState(s, m);
    }

    /**
     * The TUN: one address, the configured route, the DNS server and MTU; with an app filter only
     * the chosen apps go through it (FINAL,DIRECT) or all but the excluded ones (FINAL,PROXY).
     * Throws where the system gives no TUN (no VPN consent, or another app holds the VPN), so the
     * start fails.
     */
    private ParcelFileDescriptor establishTun(Config conf, int mtu, String dns, String appFilterRule)
            throws UnknownHostException {
        Builder builder = new Builder()
                .setSession(conf.profileName == null ? TAG : conf.profileName)
                .setMtu(mtu)
                .addAddress(InetAddress.getByName(TUN_ADDRESS), TUN_PREFIX);
        String[] route = conf.routeAdd.split("/");
        builder.addRoute(InetAddress.getByName(route[0]), Integer.parseInt(route[1]));
        if (!TextUtils.isEmpty(dns)) {
            builder.addDnsServer(InetAddress.getByName(dns));
        }
        if (!TextUtils.isEmpty(appFilterRule)) {
            boolean proxyRest = appFilterRule.contains("FINAL,PROXY");
            for (String line : appFilterRule.split("\n")) {
                String[] rule = line.trim().split(",");
                if (rule.length != 3 || !"APP".equalsIgnoreCase(rule[0])) {
                    continue;
                }
                try {
                    if (!proxyRest && "PROXY".equalsIgnoreCase(rule[2])) {
                        builder.addAllowedApplication(rule[1]);
                    } else if (proxyRest && "DIRECT".equalsIgnoreCase(rule[2])) {
                        builder.addDisallowedApplication(rule[1]);
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    InnerLog.e(TAG, "app left out: " + rule[1] + " " + e);
                }
            }
        }
        ParcelFileDescriptor fd = builder.establish();
        if (fd == null) {
            throw new IllegalStateException("no TUN from the system");
        }
        return fd;
    }

    /**
     * The foreground notification from what the app passed to connect: title, content, icon
     * (0: the app's), the activity a tap opens and the channel id.
     */
    private Notification buildNotification(String notice) {
        JSONObject info;
        try {
            info = new JSONObject(notice == null ? "{}" : notice);
        } catch (Exception e) {
            info = new JSONObject();
        }
        String channel = info.optString("channel", "vpn");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(channel,
                    info.optString("title", channel), NotificationManager.IMPORTANCE_LOW));
        }
        int icon = info.optInt("icon", 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(icon != 0 ? icon : getApplicationInfo().icon)
                .setContentTitle(info.optString("notifyTitle", info.optString("title", "")))
                .setContentText(info.optString("content", ""))
                .setOngoing(true);
        String activity = info.optString("activity", "");
        if (!TextUtils.isEmpty(activity)) {
            Intent intent = new Intent().setClassName(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
