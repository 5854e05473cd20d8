/*
 * Shared singleton holding one current Lock: setSm creates it, one thread blocks in lock, and
 * another thread frees it with unLock. The semaphore starts with zero permits, so an unLock that
 * comes before lock still counts and lock then returns at once.
 */
package com.elterix.common.synctask;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A lock that one thread waits on until another releases it, or at most a given time: binding a
 * service waits for its connection.
 */
public class SynchronizedManager {
    private static final SynchronizedManager INSTANCE = new SynchronizedManager();
    /**
     * Null until setSm first runs, so getSm returns null before that; each setSm replaces the
     * Lock.
     */
    private Lock sm;

    public static SynchronizedManager getInstance() {
        return INSTANCE;
    }

    /** A new lock whose wait lasts at most timeoutMillis. */
    public void setSm(int timeoutMillis) {
        sm = new Lock(timeoutMillis);
    }

    public Lock getSm() {
        return sm;
    }

    public static class Lock {
        private final Semaphore released = new Semaphore(0);
        private final int timeoutMillis;

        Lock(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        /** Waits until unLock, or the timeout. */
        public void lock() {
            try {
                // The caller sees the same thing whether the permit came or the time ran out.
                released.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public void unLock() {
            released.release();
        }
    }
}
