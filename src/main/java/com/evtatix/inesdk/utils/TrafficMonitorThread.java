package com.evtatix.inesdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Feeds the engine's traffic counters into {@link TrafficMonitor}. The engine keeps them in the
 * stat file {@link #STAT_FILE} under the given directory as one line
 * "sent received proxySent proxyReceived" (bytes since it started); this thread reads it twice a
 * second until stopThread.
 */
public class TrafficMonitorThread extends Thread {

    public static final String STAT_FILE = "stat_path";

    private static final long PERIOD_MS = 500;

    private final File statFile;
    private volatile boolean running = true;

    public TrafficMonitorThread(String path) {
        super("TrafficMonitorThread");
        setDaemon(true);
        statFile = new File(path, STAT_FILE);
    }

    @Override
    public void run() {
        while (running) {
            read();
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void read() {
        if (!statFile.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(statFile))) {
            String line = reader.readLine();
            String[] values = line == null ? new String[0] : line.trim().split("\\s+");
            if (values.length == 4) {
                TrafficMonitor.update(Long.parseLong(values[0]), Long.parseLong(values[1]),
                        Long.parseLong(values[2]), Long.parseLong(values[3]));
            }
        } catch (Exception e) {
            InnerLog.e("TrafficMonitorThread", e.toString());
        }
    }

    public void stopThread() {
        running = false;
        interrupt();
    }
}
