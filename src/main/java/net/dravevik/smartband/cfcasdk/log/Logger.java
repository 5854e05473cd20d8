/*
 * Sends android.util.Log.d with a fixed tag; the package-private constructor means callers get a
 * Logger only through LoggerFactory.
 */
package net.dravevik.smartband.cfcasdk.log;

import android.util.Log;

/**
 * The SDK's debug log under one tag.
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
