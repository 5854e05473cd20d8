/*
 * Reads and writes string values in one private SharedPreferences file named by NAME, reopened
 * through the context on every call. saveValue uses commit, so the write reaches disk before it
 * returns and blocks the calling thread meanwhile.
 */
package com.raldetix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings and saved values (serial port DEVICE and BAUDRATE, cached records), one
 * preferences file.
 */
public class SharedTookit {

    private static final String NAME = "lnt_sdk";

    public static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String findValue(Context context, String key, String defValue) {
        return getShared(context).getString(key, defValue);
    }

    public static void saveValue(Context context, String key, String value) {
        // The boolean that commit returns is ignored.
        getShared(context).edit().putString(key, value).commit();
    }
}
