/*
 * One shared pool for the SDK: a cached pool creates threads as tasks arrive and reuses idle ones,
 * all named eid-worker.
 */
package com.solvetec.eid.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The eID SDK's worker threads: channel setup and APDU exchanges run on them, off the caller's thread.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final ExecutorService worker = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "eid-worker");
        // Daemon threads do not keep the process alive while a task is still running.
        thread.setDaemon(true);
        return thread;
    });

    public static AppExecutors getAppExecutors() {
        return INSTANCE;
    }

    public void postScheduledExecutorThread(Runnable runnable) {
        worker.execute(runnable);
    }
}
