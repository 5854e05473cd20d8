/*
 * A ThreadPoolExecutor fixed at two threads. Each submission, and the start and end of every task,
 * writes a snapshot of the pool's counters to the thread-pool log, labelled with the thread
 * factory.
 */
package com.example.celinkbluetoothmanager.common;

import com.example.celinkbluetoothmanager.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志线程池
 */
public final class LoggingThreadPool extends ThreadPoolExecutor {

    /**
     * 构造函数
     * @param unit 时间单位
     * @param queue 队列
     * @param f 线程工厂
     * @param ras 饱和策略
     */
    public LoggingThreadPool(TimeUnit unit, BlockingQueue<Runnable> queue,
            ThreadFactory f, RejectedExecutionHandler ras) {
        // Core and maximum are both 2, so the pool never grows past two threads. Extra work waits
        // in the queue, and overflow goes to ras. The keep-alive of 1 unit only affects threads
        // above the core size, and there are none here.
        super(2, 2, 1, unit, queue, f, ras);
    }

    @Override
    public final void execute(Runnable command) {
        super.execute(command);
        // Logged after super.execute, so the snapshot already counts the task just accepted.
        LogUtil.pThreadPool(this.getThreadFactory(), this.describePool());
    }

    @Override
    protected final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        LogUtil.pThreadPool(this.getThreadFactory(), this.describePool());
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        LogUtil.pThreadPool(this.getThreadFactory(), this.describePool());
    }

    /**
     * 获取线程池的描述.
     *
     * @return 描述对象
     */
    private String describePool() {
        int runningTaskNumber = this.getActiveCount();
        long totalTaskNumber = this.getTaskCount();
        long finishedTaskNumber = this.getCompletedTaskCount();
        int runningThreadNumber = this.getPoolSize();
        int coreThreadNumber = this.getCorePoolSize();
        int maxThreadNumber = this.getMaximumPoolSize();
        int maxOnceThreadNumber = this.getLargestPoolSize();
        // Estimates the queue length, for example Task=10, Completed=6 and Active=2 give Queue=2.
        // The counters are approximate while tasks run.
        long waitTaskNumber = totalTaskNumber - finishedTaskNumber - runningTaskNumber;
        // poolSize lists current, core, maximum and largest-ever thread counts, in that order.
        String description = String
                .format("poolSize=%s/%s/%s/%s, Active=%s, Task=%s, Completed=%s, Queue=%s",
                        runningThreadNumber, coreThreadNumber, maxThreadNumber,
                        maxOnceThreadNumber, runningTaskNumber,
                        totalTaskNumber, finishedTaskNumber, waitTaskNumber);
        return description;
    }

}
