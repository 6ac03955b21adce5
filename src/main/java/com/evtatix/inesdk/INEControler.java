/*
 * connect checks its parameters, builds a Config and a JSON notice, and keeps them as the one
 * pending start. That start runs once the service is bound, and the service is bound first when
 * needed. The fields shared with the service callbacks are guarded by this object's monitor, while
 * calls into the service are made outside it. The service callback filters stop reports: stops of
 * replaced sessions pass, a stop during a start becomes one vpnStartError, and stops after a
 * failure are dropped. Every report reaches INECallback through post, in posting order.
 */
package com.evtatix.inesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.evtatix.inesdk.sdkEntity.Line;
import com.evtatix.inesdk.utils.InnerLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's handle on the VPN: binds {@link INEVpnService}, registers for its callbacks, starts
 * and stops it, and hands what it reports to the {@link INECallback} of the latest connect on one
 * callback thread (the service's calls are one-way).
 */
public class INEControler {

    private static final String TAG = "INEControler";
    private static final int MTU = 1500;
    private static final int LOCAL_PORT = 4090;
    private static final String DEFAULT_DNS = "8.8.8.8";

    private static INEControler instance;

    private final Context context;
    /**
     * A single thread keeps reports in the order they were posted.
     */
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "INEControler-callback");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected.
     */
    private IIneService service;
    /**
     * True while a bindService is outstanding, so a second connect waits for it instead of binding
     * again.
     */
    private boolean binding;
    /**
     * Only the latest connect's start: a newer connect replaces one that has not run yet.
     */
    private PendingStart pendingStart;
    /**
     * The latest connect's callback; reports about earlier sessions also go to it.
     */
    private INECallback callback;
    /**
     * True from a start until the VPN is connected, stopped or the start has failed.
     */
    private boolean starting;
    /**
     * True once a start has failed: the stop that follows it is not reported.
     */
    private boolean failed;
    /**
     * Stops of replaced sessions still to come: their stop is reported as usual.
     */
    private int oldStops;
    /**
     * Read when the start actually runs, so a change made after connect but before the binding
     * completes still applies.
     */
    private String ruleFile = "";
    private String appFilterRule = "";

    private INEControler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The controller of the application context's application (one per application).
     */
    public static synchronized INEControler getInstance(Context context) {
        // Compared by identity: a context of a different application gets a fresh instance with no
        // binding or pending start.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new INEControler(context);
        }
        return instance;
    }

    public void switchLog(boolean isLog) {
        InnerLog.isLog = isLog;
    }

    /**
     * 1 connecting, 2 connected, 3 stopping, 4 stopped.
     */
    public int getINEState() {
        IIneService bound;
        synchronized (this) {
            bound = service;
            if (bound == null) {
                // Not bound: 1 while a start waits for the binding, otherwise 4.
                return pendingStart != null ? 1 : 4;
            }
        }
        try {
            // Asked outside the lock; a dead service counts as stopped (4).
            return bound.getState();
        } catch (RemoteException e) {
            return 4;
        }
    }

    /**
     * The rule file text the next connect hands to the engine.
     */
    public synchronized void setRuleFile(String ruleFile) {
        this.ruleFile = ruleFile == null ? "" : ruleFile;
    }

    /**
     * The app filter (rule syntax, "APP,package,POLICY" lines) the next connect applies; "" for
     * all apps.
     */
    public synchronized void setAppFilterRule(String appFilterRule) {
        this.appFilterRule = appFilterRule == null ? "" : appFilterRule;
    }

    /**
     * Starts the VPN to param's line with param's authority. type 2 is a WS line, 1 any other.
     * The title, icon, activity class, content, notification title and channel id are for the
     * VPN service's notification. The outcome comes to callback.
     */
    public void connect(Context ctx, ConnectParam param, int type, String title, int smallIcon,
                        String activityClassName, String notifyContent, String notifyTitle,
                        String channelId, INECallback callback) {
        synchronized (this) {
            // Set before the checks, so even a rejected connect reports its error to this
            // callback.
            this.callback = callback;
        }
        // The checks run in order, and the first one that fails reports and returns without
        // touching a running session. For example, an authKey with an empty token gives 3004.
        if (param == null || TextUtils.isEmpty(param.getAuthKey()) || TextUtils.isEmpty(param.getToken())) {
            startError(Const.INE_START_AUTH_MISSING, "no authority");
            return;
        }
        if (TextUtils.isEmpty(param.getIp()) || param.getPort() <= 0) {
            startError(Const.INE_START_LINE_MISSING, "no line");
            return;
        }
        // A non-null intent means the user's consent is still needed; no consent screen is shown
        // from here.
        if (VpnService.prepare(context) != null) {
            startError(Const.INE_START_NOT_PREPARED, "vpn not allowed");
            return;
        }
        // The same resolved dns goes into the Config and is also passed to start on its own.
        String dns = TextUtils.isEmpty(param.getDns()) ? DEFAULT_DNS : param.getDns();
        Config config = new Config(param.isSmart(), param.getSmartTime(), "normaldns".equals(param.getDnsType()),
                true, false, param.isDnsOverTcp(), param.isUdpOverTcp(),
                title, param.getIp(), param.getAuthKey(), type == 2 ? "ws" : "tcp",
                param.getPort(), LOCAL_PORT, type, joinLines(param), param.getToken(), dns, "0.0.0.0/0");
        String notice = notice(title, smallIcon, activityClassName, notifyContent, notifyTitle, channelId);
        boolean startNow;
        boolean bindNow;
        synchronized (this) {
            pendingStart = new PendingStart(config, dns, notice);
            startNow = service != null;
            // If bound, start now; if not bound and no bind is outstanding, bind; if a bind is
            // outstanding, onServiceConnected picks up this start.
            bindNow = !startNow && !binding;
            binding |= bindNow;
        }
        if (startNow) {
            startPending();
        } else if (bindNow) {
            // Called outside the lock, since bindService may deliver onServiceConnected before it
            // returns.
            bind();
        }
    }

    /**
     * Stops the VPN; the stop is reported as status changes. The service is never called while
     * this object is locked, since it reports back from its own threads.
     */
    public void disconnect(Context ctx) {
        IIneService bound;
        synchronized (this) {
            // Clearing the pending start means an outstanding bind starts nothing. Resetting the
            // flags makes the coming stop report as plain status changes.
            pendingStart = null;
            starting = false;
            failed = false;
            oldStops = 0;
            bound = service;
        }
        // Not bound means nothing runs, so nothing is stopped or reported.
        if (bound != null) {
            try {
                bound.stop();
            } catch (RemoteException e) {
                InnerLog.e(TAG, e.toString());
            }
        }
    }

    private void bind() {
        boolean bound = context.bindService(new Intent(context, INEVpnService.class), connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            synchronized (this) {
                bindFailed();
            }
        }
    }

    /**
     * Callers hold the lock. Reports bindServiceBack(false) and then vpnStartError(-1), and drops
     * the waiting start.
     */
    private void bindFailed() {
        binding = false;
        pendingStart = null;
        final INECallback cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                cb.bindServiceBack(false);
                cb.vpnStartError(Const.INE_START_ERROR, "vpn service not bound");
            }
        });
    }

    /**
     * Stops a running session first (its stop is reported as usual), then starts the pending one.
     */
    private void startPending() {
        PendingStart start;
        IIneService bound;
        String rule;
        String filter;
        synchronized (this) {
            start = pendingStart;
            pendingStart = null;
            bound = service;
            rule = ruleFile;
            filter = appFilterRule;
            // Nothing to do if disconnect cleared the start or another call already took it.
            if (start == null || bound == null) {
                return;
            }
        }
        try {
            // Any state other than 4 (stopped) is a running session, which is stopped first.
            // oldStops counts its coming stop, so stateChanged reports it instead of failing the
            // new start. The flags are set before stop() because an in-process service may report
            // back during the call.
            if (bound.getState() != 4) {
                synchronized (this) {
                    starting = false;
                    failed = false;
                    oldStops++;
                }
                bound.stop();
            }
            synchronized (this) {
                // Set before start() for the same reason: an in-process service can report during
                // the call.
                starting = true;
                failed = false;
            }
            bound.start(start.config, MTU, start.dns, rule, filter, start.notice);
        } catch (RemoteException e) {
            synchronized (this) {
                starting = false;
            }
            // A failure in getState, stop or start ends this connect with -1.
            startError(Const.INE_START_ERROR, e.toString());
        }
    }

    private void startError(final int code, final String msg) {
        final INECallback cb;
        synchronized (this) {
            cb = callback;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.vpnStartError(code, msg);
            }
        });
    }

    private void post(final Runnable event) {
        callbackThread.execute(new Runnable() {
            @Override
            public void run() {
                // A throwing app callback is logged and does not stop later reports from being
                // delivered.
                try {
                    event.run();
                } catch (RuntimeException e) {
                    InnerLog.e(TAG, "callback failed: " + e);
                }
            }
        });
    }

    private static String joinLines(ConnectParam param) {
        StringBuilder lines = new StringBuilder();
        if (param.getLines() != null) {
            for (Line line : param.getLines()) {
                if (lines.length() > 0) {
                    lines.append(',');
                }
                // Lines become "host:port" joined by commas, e.g. "a:443,b:80"; a null list gives
                // "".
                lines.append(line.getHost()).append(':').append(line.getPort());
            }
        }
        return lines.toString();
    }

    private static String notice(String title, int smallIcon, String activityClassName, String content,
                                 String notifyTitle, String channelId) {
        try {
            return new JSONObject()
                    .put("title", title)
                    .put("icon", smallIcon)
                    .put("activity", activityClassName)
                    .put("content", content)
                    .put("notifyTitle", notifyTitle)
                    .put("channel", channelId)
                    .toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object.
            return "{}";
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IIneService bound = IIneService.Stub.asInterface(binder);
            try {
                if (bound == null) {
                    throw new RemoteException("no binder");
                }
                // Callbacks are registered before the service is published, so no start can run
                // unregistered. If this fails, the binding is dropped and reported as a bind
                // failure.
                bound.registerCallback(serviceCallback);
            } catch (RemoteException e) {
                context.unbindService(this);
                synchronized (INEControler.this) {
                    bindFailed();
                }
                return;
            }
            final INECallback cb;
            synchronized (INEControler.this) {
                binding = false;
                service = bound;
                cb = callback;
            }
            if (cb != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.bindServiceBack(true);
                    }
                });
            }
            // Runs outside the lock and starts whatever the latest connect left pending.
            startPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (INEControler.this) {
                service = null;
                // The awaited old stops can no longer arrive, so the count is cleared and the loss
                // is reported as a stop (3024).
                oldStops = 0;
                final INECallback cb = callback;
                if (cb != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.vpnStatusChanged(Const.INE_VPN_STOPPED, "vpn service gone");
                        }
                    });
                }
            }
        }
    };

    /**
     * Called by the service (synchronously when it runs in this process); decides what to report
     * here, in the service's order, and reports it on the callback thread.
     */
    private final IIneServiceCallback.Stub serviceCallback = new IIneServiceCallback.Stub() {

        @Override
        public void stateChanged(int state, String msg) {
            synchronized (INEControler.this) {
                final INECallback cb = callback;
                if (cb == null) {
                    return;
                }
                // Example: a connect during a connected session sets oldStops to 1. The old
                // session's 3 and 4 are then reported as 3023 and 3024, and the 4 brings oldStops
                // back to 0.
                if (oldStops > 0 && (state == 3 || state == 4)) {
                    // The stop of a session replaced by the start in progress: reported as usual.
                    if (state == 4) {
                        oldStops--;
                    }
                } else if (starting && (state == 3 || state == 4)) {
                    // Stopped before it was connected: the start failed.
                    if (state == 4) {
                        // Only the final stop (4) fails the start with 3025; the 3 before it is
                        // dropped.
                        starting = false;
                        failed = true;
                        startError(Const.INE_START_STOPPED, msg);
                    }
                    return;
                } else if (failed && (state == 3 || state == 4)) {
                    // After a failure, 3 and 4 stay silent until the next start or disconnect
                    // resets failed.
                    return;
                }
                if (state == 2) {
                    // Once connected, later stops are plain status changes.
                    starting = false;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, state 2 is reported as 3022.
                        cb.vpnStatusChanged(Const.INE_VPN_STATE_BASE + state, msg);
                    }
                });
            }
        }

        @Override
        public void proxyServerCallback(int code, String msg) {
            synchronized (INEControler.this) {
                final INECallback cb = callback;
                if (cb == null) {
                    return;
                }
                // Always reported. During a start, any code other than 3043 also ends the start.
                // For example, 3032 gives proxyServerStatusChanged(3032) and then
                // vpnStartError(3032), and the stop that follows stays silent.
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.proxyServerStatusChanged(code, msg);
                    }
                });
                if (starting && code != Const.ProxyServerErrorCode.INE_PROXY_CONNECTED) {
                    // A refusal before the VPN was up ends the start with that code.
                    starting = false;
                    failed = true;
                    startError(code, msg);
                }
            }
        }

        @Override
        public void trafficUpdated(String sendRate, String receiveRate, String sendSpeed, String receiveSpeed,
                                   long sent, long received, long proxySent, long proxyReceived) {
            synchronized (INEControler.this) {
                final INECallback cb = callback;
                if (cb == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the rate texts and the sent/received totals are passed on; the
                        // speeds and proxy totals are dropped.
                        cb.currentRate(sendRate, receiveRate);
                        cb.currentTotalTrafficData(sent, received);
                    }
                });
            }
        }
    };

    /**
     * One connect's config, dns and notice, kept until the service is bound.
     */
    private static final class PendingStart {
        final Config config;
        final String dns;
        final String notice;

        PendingStart(Config config, String dns, String notice) {
            this.config = config;
            this.dns = dns;
            this.notice = notice;
        }
    }
}
