/*
 * Singleton that returns the model and manufacturer straight from android.os.Build on each call,
 * without storing them.
 */
package com.elterix.common.util;

import android.os.Build;

/**
 * The phone's model and maker, as the SE services and servers know them.
 */
public class DeviceUtil {
    private static final DeviceUtil INSTANCE = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceVendor() {
        return Build.MANUFACTURER;
    }
}
