/*
 * Each method forwards the tag and message to android.util.Log at the matching level.
 */
package com.raldetix.app.util;

import android.util.Log;

/**
 * The SDK's log: debug, info and error lines under a tag.
 */
public class SdkLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
