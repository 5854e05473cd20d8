/*
 * One method the structs call for wall-clock time.
 */
package com.example.celinkbluetoothmanager.util;

/**
 * The clock the CELINK structs read.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** Milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
