/*
 * Converts between boolean and the int codes 1 and 0.
 */
package com.example.celinkbluetoothmanager.util;

public final class Bool {
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static int boolean2Int(boolean bool) {
        return bool ? Bool.TRUE : Bool.FALSE;
    }

    /**
     * Any nonzero value, for example 2 or -1, reads as true.
     */
    public static boolean int2Boolean(int n) {
        return n != FALSE;
    }
}
