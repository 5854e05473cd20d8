/*
 * Debug lines are written only while outputLogLevel is above 0, so setOutputLogLevel(0) silences
 * them; e ignores the level.
 */
package com.solvetec.eid.utils;

import android.util.Log;

/**
 * The eID SDK's log: written from level 1 up (setOutputLogLevel), errors always.
 */
public class TMKeyLog {
    private static int outputLogLevel = 1;

    public static void setOutputLogLevel(int level) {
        outputLogLevel = level;
    }

    public static void d(String tag, String msg) {
        if (outputLogLevel > 0) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
