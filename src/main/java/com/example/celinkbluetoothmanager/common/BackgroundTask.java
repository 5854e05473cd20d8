/*
 * Runs a subclass's doInBackground2 on a pool thread through a FutureTask, then tells the main
 * thread that the task is finished through a Handler. That handler sets the task's status to
 * FINISHED. The class shares static executors: a platform or bounded default pool, a two-thread
 * logging pool, and a serial executor that feeds commands one at a time into the default pool. The
 * taskInvoked flag is shared between the worker and the future's done(), so the completion message
 * is not posted twice.
 */
package com.example.celinkbluetoothmanager.common;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.celinkbluetoothmanager.util.LogUtil;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(11)
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Runs on a pool thread inside the worker. Its return value is posted to the main thread and
     * also becomes the future's result.
     */
    protected abstract Result doInBackground2();

    /**
     * Static no-op that the handler calls on the main thread for message code 2.
     */
    protected static void onFinish() {
    }

    private static final int CPU_COUNT;
    private static final int CORE_POOL_SIZE;
    private static final int MAXIMUM_POOL_SIZE;
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE;
    public static final Executor DEFAULT_EXECUTOR;
    public static final ThreadPoolExecutor LOCAL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR;
    private static final InternalHandler handler;
    private static volatile Executor defaultExecutor;

    /**
     * The constructor sets this to PENDING and the main-thread handler sets it to FINISHED. It is
     * volatile so that other threads see the change.
     */
    private volatile int status;
    private final AtomicBoolean cancelled;
    /**
     * Set when the worker starts, which tells done() that the result has already been posted.
     */
    private final AtomicBoolean taskInvoked;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // With 4 CPUs the core size is 5 and the maximum is 9.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;
        // Holds at most 128 waiting tasks. When it is full, DiscardOldestHandler drops the oldest
        // one.
        POOL_WORK_QUEUE = new LinkedBlockingQueue(128);
        if (Build.VERSION.SDK_INT >= 11)
            DEFAULT_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
        else
            DEFAULT_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, POOL_WORK_QUEUE, new NamedThreadFactory("MyAsyncTask Default"), new DiscardOldestHandler());
        // Two threads with their own 128-slot queue, and every submission, task start and task end
        // is logged.
        LOCAL_EXECUTOR = new LoggingThreadPool(TimeUnit.SECONDS, new LinkedBlockingQueue(128), new NamedThreadFactory("MyAsyncTask Local"), new DiscardOldestHandler());
        SERIAL_EXECUTOR = new SerialExecutor();
        handler = new InternalHandler();
        defaultExecutor = SERIAL_EXECUTOR;
    }

    /**
     * The cancelled flag is set first. cancel(true) interrupts a running worker, and it returns
     * false if the future already completed or was cancelled.
     */
    public final boolean cancel() {
        this.cancelled.set(true);
        return this.future.cancel(true);
    }

    public static final class Status {

        public static final int PENDING = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;
        private static final int ALL_STATUSES[] = {
                PENDING, RUNNING, FINISHED
        };

        protected Status() {
        }
    }


    private static final class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber;
        private String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            threadNumber = new AtomicInteger(1);
            this.namePrefix = namePrefix;
        }

        public final Thread newThread(Runnable r) {
            // Threads are numbered from 1 per factory, for example "MyAsyncTask Local #1" and then
            // "#2".
            return new Thread(r, namePrefix + " #" + threadNumber.getAndIncrement());
        }

        public final String toString() {
            // The prefix is what the rejection log and LoggingThreadPool print for this factory.
            return namePrefix;
        }
    }

    /**
     * 串行执行器：任务按提交顺序逐个交给默认线程池执行
     */
    @TargetApi(9)
    private static final class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks = new ArrayDeque();
        Runnable active;


        /**
         * Each command is wrapped so that when it ends, even by an exception, the next queued one
         * is handed to DEFAULT_EXECUTOR. At most one runs at a time, in submission order.
         */
        public final synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {

                @Override
                public final void run() {
                    try {
                        command.run();
                    } finally {
                        SerialExecutor.this.scheduleNext();
                    }
                }
            });
            // The chain is started only when nothing is active. Otherwise the running wrapper's
            // finally block picks up this command.
            if (active == null)
                scheduleNext();
        }

        protected final synchronized void scheduleNext() {
            // An empty deque gives null, which leaves active null so the next execute restarts the
            // chain.
            active = tasks.poll();
            if (active != null)
                DEFAULT_EXECUTOR.execute(active);
        }

        private SerialExecutor() {
        }

    }

    private static final class DiscardOldestHandler extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // DiscardOldestPolicy removes the head of the queue and retries r, unless the executor
            // is shut down. The log is written afterwards.
            super.rejectedExecution(r, executor);
            LogUtil.pThreadPool(executor.getThreadFactory() + " Discard oldest Runnable");
        }

        private DiscardOldestHandler() {
        }
    }

    private static final class InternalHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // Code 1 comes from postResult and marks the task finished, and code 2 runs onFinish.
            // Other codes are ignored.
            switch (msg.what) {
                case 1:
                    result.task.cancelled.get();
                    result.task.status = Status.FINISHED;
                    break;
                case 2:
                    onFinish();
                    break;
                default:
                    return;
            }
        }

        public InternalHandler() {
            // Bound to the main looper, so handleMessage runs on the main thread whichever thread
            // sent the message.
            super(Looper.getMainLooper());
        }
    }

    public BackgroundTask() {
        status = Status.PENDING;
        cancelled = new AtomicBoolean();
        taskInvoked = new AtomicBoolean();
    }

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public final Result call() throws Exception {
            // Set before the work runs, so if the future is cancelled mid-run, done() does not
            // post a second message.
            taskInvoked.set(true);

            // 10 is Android's background thread priority.
            android.os.Process.setThreadPriority(10);

            return postResult(doInBackground2());
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        protected final void done() {
            try {
                // After cancellation, get() throws CancellationException, which the catch below
                // handles.
                Result result = get();
                if (!taskInvoked.get()) {
                    postResult(result);
                }
            } catch (InterruptedException interruptedException) {

                Log.w("AsyncTask", interruptedException);

            } catch (ExecutionException executionException) {
                // A failure in doInBackground2 is rethrown with its original cause, on the thread
                // that completes the future.
                throw new RuntimeException("An error occured while executing doInBackground()", executionException.getCause());
            } catch (CancellationException cancellationException) {
                // If the task was cancelled before the worker ran, null is posted so the handler
                // still marks the task FINISHED.
                if (!taskInvoked.get())
                    postResult(null);
            }
        }
    };

    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {

        private WorkerCallable() {
        }

    }

    private static final class AsyncTaskResult<Data> {

        final BackgroundTask task;
        final Data data[];

        AsyncTaskResult(BackgroundTask task1, Data adata[]) {
            task = task1;
            data = adata;
        }


    }



    private Result postResult(Result result) {
        // Wraps the task and the result in a one-element array, under message code 1.
        Message message = handler.obtainMessage(1, new AsyncTaskResult(this, new Object[] {
                result
        }));
        message.sendToTarget();
        // The same result is returned so that the worker's call() yields it as the future's value
        // too.
        return result;
    }


}
