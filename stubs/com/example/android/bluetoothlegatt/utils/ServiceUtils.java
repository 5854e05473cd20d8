package com.example.android.bluetoothlegatt.utils;

import android.content.Context;

/**
 * Stand-in for the LINKLOVE wristband SDK's service switch (not in the tree): it stops and restarts
 * the LINKLOVE app's own BLE link around a recharge. There is no such link here, so both do nothing.
 */
public class ServiceUtils {

    public static void CLOSE_LINK_BLE(Context context) {
    }

    public static void OPEN_LINK_BLE(Context context) {
    }
}
