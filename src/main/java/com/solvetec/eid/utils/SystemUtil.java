/*
 * Gives the device model name from android.os.Build.
 */
package com.solvetec.eid.utils;

import android.os.Build;

/**
 * The phone's system facts.
 */
public class SystemUtil {

    public static String getMODEL() {
        return Build.MODEL;
    }
}
