/*
 * Builds one log line from the parts and writes it with Log.println; a null or empty tag falls
 * back to TAG. pp and pThreadPool are fixed presets of print that never add the caller prefix.
 */
package com.example.celinkbluetoothmanager.util;

import android.util.Log;

/**
 * The CELINK SDK's log lines: the given parts joined with spaces, tagged with the caller's class and line.
 */
public final class LogUtil {

    private static final String TAG = "CELINK";

    private LogUtil() {
    }

    /** A debug line of the parts. */
    public static void pp(Object... parts) {
        print("", Log.DEBUG, false, 4, parts);
    }

    /** A line about a thread pool (its factory and counters). */
    public static void pThreadPool(Object... parts) {
        print("ThreadPool", Log.VERBOSE, false, 4, parts);
    }

    /**
     * Logs the parts at that priority; with withCaller the line names the method stackDepth frames up
     * (the code that called the SDK's logger).
     */
    public static void print(String tag, int priority, boolean withCaller, int stackDepth, Object... parts) {
        StringBuilder line = new StringBuilder();
        if (withCaller) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            if (stackDepth < stack.length) {
                // A depth past the end of the stack only leaves out the caller prefix instead of
                // throwing.
                StackTraceElement caller = stack[stackDepth];
                line.append(caller.getClassName()).append('.').append(caller.getMethodName())
                        .append(':').append(caller.getLineNumber()).append(' ');
            }
        }
        for (Object part : parts) {
            // StringBuilder.append renders a null part as null; the trailing space is trimmed off
            // before logging.
            line.append(part).append(' ');
        }
        Log.println(priority, tag == null || tag.isEmpty() ? TAG : tag, line.toString().trim());
    }

    /** Each byte as two upper-case hex digits. */
    public static String[] byteArray2Hex(byte[] data) {
        // Null data gives an empty array rather than an exception.
        String[] hex = new String[data == null ? 0 : data.length];
        for (int i = 0; i < hex.length; i++) {
            // & 0xFF stops sign extension, so byte -1 prints FF, not FFFFFFFF.
            hex[i] = String.format("%02X", data[i] & 0xFF);
        }
        return hex;
    }
}
