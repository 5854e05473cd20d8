/*
 * Keeps a BalanceChangeReceiver registered for exactly as long as this service lives: onCreate
 * creates it and registers it for the TRANSACTION_DETECTED action, and onDestroy unregisters the
 * same instance. The static helpers start or stop the service with an explicit intent from an
 * Activity, a plain Context, or another Service, so callers never build the intent themselves.
 * Clients in the same process can also bind and reach the running instance through LocalBinder.
 */
package com.raldetix.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.raldetix.receiver.BalanceChangeReceiver;

/**
 * 余额变化，交易窗推送，交易失败推送
 */
public class BalanceChangeService extends Service {
    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void actionService(Activity context) {
        context.startService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void stopService(Activity context) {
        context.stopService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void actionService(Context context, Service service) {
        // The given service issues the start call, while context only supplies the package for the
        // explicit intent's component.
        service.startService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void stopService(Context context, Service service) {
        service.stopService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void actionServiceByContext(Context context) {
        context.startService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * 执行Serivce方法
     *
     * @param context
     */
    public static void stopServiceByContext(Context context) {
        context.stopService(new Intent(context, BalanceChangeService.class));
    }

    /**
     * Hands the outer service instance to clients that bind in the same process, where the
     * returned IBinder can be cast back to this class.
     */
    public class LocalBinder extends Binder {
        public BalanceChangeService getService() {
            return BalanceChangeService.this;
        }
    }

    /** Binder given to clients */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder object created with the service.
        return mBinder;
    }

    private BalanceChangeReceiver receiver;
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated start calls do not register a
        // second receiver.
        receiver = new BalanceChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BalanceChangeReceiver.TRANSACTION_DETECTED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance stored in onCreate, which is the one the system holds the
        // registration for.
        unregisterReceiver(receiver);
    }
}
