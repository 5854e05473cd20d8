/*
 * Routes logging through per-level flags, so that each tagged call logs only when its level is
 * enabled and otherwise returns 0. The one-argument calls ignore the flags and always log under
 * the fixed TAG.
 */
package com.evvonix.rechargelibrary.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    private static boolean I = true;
    private static boolean V = true;
    private static boolean W = true;
    /**
     * Debug is off, so d(tag, msg) logs nothing and returns 0.
     */
    private static boolean D = false;
    private static boolean E = true;

    /**
     * Joins the tag and class name, such as "none_Foo" when StringUtilLNT.isEmpty reports the tag
     * as empty.
     */
    public static String makeLogTag(String tag, Class<?> cls) {
        return (StringUtilLNT.isEmpty(tag) ? "none" : tag) + "_" + cls.getSimpleName();
    }

    public static int d(String tag, String msg) {
        return D ? Log.d(tag, msg) : 0;
    }

    public static int e(String tag, String msg) {
        return E ? Log.e(tag, msg) : 0;
    }

    public static int i(String tag, String msg) {
        return I ? Log.i(tag, msg) : 0;
    }

    public static int v(String tag, String msg) {
        return V ? Log.v(tag, msg) : 0;
    }

    public static int w(String tag, String msg) {
        return W ? Log.w(tag, msg) : 0;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {

        Log.e(TAG, msg);
    }
}
