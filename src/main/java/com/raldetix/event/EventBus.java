/*
 * Delivers posted objects to registered subscribers by reflection. register records each public
 * single-argument onEventUI or onEventAsync method, and post matches each event against every
 * method's parameter type. Each posting thread keeps its own queue, so a post made while that
 * thread is already delivering is queued and handled by the running loop. UI methods run at once
 * when posted from the main thread and otherwise through a main-looper Handler; Async methods run
 * on a cached thread pool. The subscription list is shared and guarded by the bus's monitor.
 */
package com.raldetix.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线：register 的对象里 public 的 onEventUI(X) 在主线程、onEventAsync(X) 在后台线程收到 post 的 X
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();
    /**
     * Per-thread posting state, so each thread's queue and re-entry flag are its own.
     */
    private final ThreadLocal<PostingThread> postingThread = new ThreadLocal<PostingThread>() {
        @Override
        protected PostingThread initialValue() {
            return new PostingThread();
        }
    };

    protected EventBus() {
    }

    public static EventBus getInstatnce() {
        return instance;
    }

    /**
     * getMethods includes inherited public methods; registering the same object twice adds its
     * methods twice, and each event then reaches it twice.
     */
    public synchronized void register(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            ThreadMode mode = "onEventUI".equals(method.getName()) ? ThreadMode.UI
                    : "onEventAsync".equals(method.getName()) ? ThreadMode.Async : null;
            if (mode != null && method.getParameterTypes().length == 1) {
                subscriptions.add(new Subscription(subscriber, method, mode));
            }
        }
    }

    /**
     * Matches by identity and walks backwards so a removal never shifts an index still to be
     * visited.
     */
    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    /**
     * 事件按 post 的顺序发送；发送中再 post 的事件排在队尾
     */
    public void post(Object event) {
        PostingThread posting = postingThread.get();
        posting.mEventQueue.add(event);
        // A post from a subscriber on this same thread ends here; its event stays queued for the
        // loop below.
        if (posting.isPosting) {
            return;
        }
        posting.isMainThread = Looper.myLooper() == Looper.getMainLooper();
        posting.isPosting = true;
        // If a synchronous subscriber throws, the exception leaves post, finally clears isPosting,
        // and events still queued wait for this thread's next post.
        try {
            while (!posting.mEventQueue.isEmpty()) {
                deliver(posting.mEventQueue.remove(0), posting.isMainThread);
            }
        } finally {
            posting.isPosting = false;
        }
    }

    private void deliver(final Object event, boolean isMainThread) {
        List<Subscription> targets = new ArrayList<>();
        // Targets are copied under the lock, so register or unregister during delivery does not
        // change who gets this event. isInstance lets a method taking a supertype receive
        // subclasses; a primitive parameter type never matches.
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Subscription s : targets) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    s.invoke(event);
                }
            };
            if (s.mode == ThreadMode.Async) {
                asyncExecutor.execute(call);
            } else if (isMainThread) {
                call.run();
            } else {
                mainHandler.post(call);
            }
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
