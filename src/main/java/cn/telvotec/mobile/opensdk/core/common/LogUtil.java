/*
 * Writes info-level messages to logcat under one fixed tag, always on.
 */
package cn.telvotec.mobile.opensdk.core.common;

import android.util.Log;

/**
 * The eID SDK's log.
 */
public class LogUtil {
    private static final String TAG = "TeID";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
