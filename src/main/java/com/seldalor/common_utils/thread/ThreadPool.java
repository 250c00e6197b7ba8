/*
 * Shared cached thread pool for background work: execute reuses an idle thread or starts a new
 * one, so tasks never wait in a queue, and idle threads end after a minute.
 */
package com.seldalor.common_utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void startThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
