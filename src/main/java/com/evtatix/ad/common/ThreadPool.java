package com.evtatix.ad.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the SDK's network and download work.
 */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runThread(Runnable task) {
        executor.execute(task);
    }
}
