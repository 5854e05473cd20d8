/*
 * Logs only after setEnabled(true, …).
 */
package cn.telvotec.mobile.opensdk.core.common;

/**
 * The SIM eID SDK's log switch, per log tag.
 */
public class LogUtil2 {
    private static boolean enabled = false;
    private static String tag = "SolsaLia-SDK";

    /**
     * The tag and the flag are static and unsynchronized, so the last caller's choice applies
     * everywhere.
     */
    public static void setEnabled(boolean enable, String logTag) {
        enabled = enable;
        tag = logTag;
    }

    public static void log(String msg) {
        if (enabled) {
            android.util.Log.i(tag, msg);
        }
    }
}
