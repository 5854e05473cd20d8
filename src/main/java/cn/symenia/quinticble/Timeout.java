/*
 * Each restart interrupts any sleeping thread and starts a fresh one, so only the latest arming
 * can fire. The callback runs on that timer thread, and the duration is read when the thread
 * begins its sleep. A Timeout does nothing until restart is first called.
 */
package cn.symenia.quinticble;

/**
 * Runs a callback on a background thread after a delay unless cancelled first.
 */
final class Timeout {
    private Thread thread;
    private int timeoutMs;
    private Timeout.TimeoutCallback callback;

    public Timeout(int timeout, Timeout.TimeoutCallback cb) {
        this.timeoutMs = timeout;
        this.callback = cb;
        this.thread = this.createThread();
    }

    private Thread createThread() {
        Thread timeout = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    Thread.sleep((long)timeoutMs);
                    callback.onTimeout();
                } catch (InterruptedException e) {
                }
            }
        });
        return timeout;
    }

    public final void setTimeoutMs(int timeout) {
        this.timeoutMs = timeout;
    }

    public final void cancel() {
        if(this.thread.isAlive()) {
            // An interrupt during the sleep skips the callback; one arriving after the sleep has
            // ended does not prevent it.
            this.thread.interrupt();
        }

    }

    public final void restart() {
        this.cancel();
        this.thread = this.createThread();
        if(!this.thread.isAlive()) {
            this.thread.start();
        }

    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
