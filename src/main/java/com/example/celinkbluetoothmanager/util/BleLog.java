/*
 * Thin logging front end that forwards each call's varargs to LogUtil.print with a fixed priority.
 * The p-prefixed methods and ppByTag print only when the BT tag is loggable at VERBOSE, while
 * wSend prints regardless of that level.
 */
package com.example.celinkbluetoothmanager.util;

import android.util.Log;

public class BleLog {
    public static final String TAG = "BT";

    public static void wBle(Object... logPrint) {
    }

    public static void wSend(Object... logPrint) {
        logWarning(logPrint);
    }

    public static void p(Object... logPrint) {
        logVerbose(logPrint);
    }

    //重连
    public static void pReconnect(Object... logPrint) {
        logVerbose(logPrint);
    }

    //状态
    public static void pState(Object... logPrint) {
        logVerbose(logPrint);
    }

    //数据
    public static void pData(Object... logPrint) {
        logVerbose(logPrint);
    }

    //搜索
    public static void pScan(Object... logPrint) {
        logVerbose(logPrint);
    }

    //bt连接
    public static void pBTSocket(Object... logPrint) {
        logVerbose(logPrint);
    }

    //OTA升级过程
    public static void pOta(Object... logPrint) {
        logVerbose(logPrint);
    }

    private static void logVerbose(Object... logPrint){
        // The gate checks VERBOSE for TAG, yet the message is handed over at ERROR priority with
        // an empty tag.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            LogUtil.print("", Log.ERROR, false, 5, logPrint);
        }
    }

    /**
     * Same VERBOSE gate as logVerbose, but the caller's tag is passed through instead of an empty
     * one.
     */
    public static void ppByTag(String tag, Object... logPrint){
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            LogUtil.print(tag, Log.ERROR, false, 5, logPrint);
        }
    }

    private static void logWarning(Object... logPrint){
        // Not gated by isLoggable, so wSend output reaches LogUtil whatever level the BT tag is
        // set to.
        LogUtil.print("", Log.DEBUG, true, 5,  logPrint);
    }
}
