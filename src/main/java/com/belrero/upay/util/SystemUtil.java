/*
 * Returns the device id sent to the pay service, read as ANDROID_ID from the secure settings
 * through the context's content resolver.
 */
package com.belrero.upay.util;

import android.content.Context;
import android.provider.Settings;

/** The device's id for the pay service: the Android id (the phone's IMEI needs a permission apps no longer get). */
public class SystemUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
