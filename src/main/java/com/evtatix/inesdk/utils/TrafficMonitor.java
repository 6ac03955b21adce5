package com.evtatix.inesdk.utils;

import java.util.Locale;

/**
 * Traffic counters of the running connection and the rates between two updateRate calls.
 * TrafficMonitorThread feeds the engine's counters in through {@link #update}; it holds no
 * reference to a monitor, so the counters are kept per process and every instance reads them.
 * Send/receive totals are the bytes the engine carried through the tunnel, the proxy totals all
 * bytes it exchanged with the line server (tunnel data plus handshake and framing).
 */
public class TrafficMonitor {

    private static long sendTotal;
    private static long receiveTotal;
    private static long proxySendTotal;
    private static long proxyReceiveTotal;

    private static long lastSendTotal;
    private static long lastReceiveTotal;
    private static long lastTime;
    private static String sendRate = formatRate(0);
    private static String recRate = formatRate(0);

    /**
     * Takes the engine's counters (cumulative since the engine started).
     */
    static synchronized void update(long send, long receive, long proxySend, long proxyReceive) {
        sendTotal = send;
        receiveTotal = receive;
        proxySendTotal = proxySend;
        proxyReceiveTotal = proxyReceive;
    }

    public void reset() {
        synchronized (TrafficMonitor.class) {
            sendTotal = 0;
            receiveTotal = 0;
            proxySendTotal = 0;
            proxyReceiveTotal = 0;
            lastSendTotal = 0;
            lastReceiveTotal = 0;
            lastTime = System.currentTimeMillis();
            sendRate = formatRate(0);
            recRate = formatRate(0);
        }
    }

    /**
     * Rates over the time since the previous call, from the tunnel totals.
     */
    public void updateRate() {
        synchronized (TrafficMonitor.class) {
            long now = System.currentTimeMillis();
            long elapsed = Math.max(1, now - lastTime);
            sendRate = formatRate(Math.max(0, sendTotal - lastSendTotal) * 1000 / elapsed);
            recRate = formatRate(Math.max(0, receiveTotal - lastReceiveTotal) * 1000 / elapsed);
            lastSendTotal = sendTotal;
            lastReceiveTotal = receiveTotal;
            lastTime = now;
        }
    }

    public String getSendRate() {
        synchronized (TrafficMonitor.class) {
            return sendRate;
        }
    }

    public String getRecRate() {
        synchronized (TrafficMonitor.class) {
            return recRate;
        }
    }

    public long getSendTotal() {
        synchronized (TrafficMonitor.class) {
            return sendTotal;
        }
    }

    public long getReceiveTotal() {
        synchronized (TrafficMonitor.class) {
            return receiveTotal;
        }
    }

    public long getProxySendTotal() {
        synchronized (TrafficMonitor.class) {
            return proxySendTotal;
        }
    }

    public long getProxyReceiveTotal() {
        synchronized (TrafficMonitor.class) {
            return proxyReceiveTotal;
        }
    }

    private static String formatRate(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024.0 * 1024.0));
    }
}
