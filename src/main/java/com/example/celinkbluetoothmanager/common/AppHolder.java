/*
 * Lazily creates one process-wide AppHolder and logs its creation once. It holds an Application
 * reference that callers set.
 */
package com.example.celinkbluetoothmanager.common;

import android.app.Application;

import com.example.celinkbluetoothmanager.util.BleLog;

/**
 * 应用级持有类单例
 */
public final class AppHolder {

    public static AppHolder instance;

    /**
     * Never assigned in this class, so it stays null until a caller sets it.
     */
    public Application context;

    /**
     * 获取当前实例
     *
     * @return 单例
     */
    public static synchronized AppHolder getInstance() {
        // The method is synchronized, so concurrent first calls still create one instance, and the
        // start log is written only on that first creation.
        if (null == instance) {
            instance = new AppHolder();

            BleLog.p("start bluetooth>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
        return instance;
    }


}
