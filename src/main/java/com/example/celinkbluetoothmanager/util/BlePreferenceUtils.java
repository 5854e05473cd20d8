/*
 * Keeps a lazily created singleton that stores a device address and an on/off flag through a
 * content provider rather than in local storage. Writes go through ContentResolver.update with
 * ContentValues, and reads come back as the provider's getType result for the same URI. The
 * SharedPreferences file opened in the constructor is used only by clear(), which empties it
 * without touching the provider-held values.
 */
package com.example.celinkbluetoothmanager.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.example.celinkbluetoothmanager.common.AppHolder;

public class BlePreferenceUtils {

    private static BlePreferenceUtils instance;
    private Context mContext;
    SharedPreferences loginUserShared;

    private BlePreferenceUtils() {
        // AppHolder must already hold a context when getInstance is first called.
        Context context = AppHolder.getInstance().context;
        loginUserShared = context.getSharedPreferences("BLE_SHAREPREFRENT", 0);

    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized BlePreferenceUtils getInstance() {
        if (instance == null) {
            instance = new BlePreferenceUtils();
        }
        return instance;
    }

    public static final String  BLUE_TOOTH_DATA_XXDG = "BLUE_TOOTH_DATA_XXDG";

    public void setBlueToothAddress(String address, String kindStr) {
        Uri parse = Uri.parse("content://com.googfit:starwrist/address");
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("kindStr",kindStr);
        AppHolder.getInstance().context.getContentResolver().update(parse, values, "", null);
    }

    public String getBlueToothAddress(String kindStr) {

        // Only kind "K3" asks the provider; any other kind, including null, returns an empty
        // string. The value is read with getType rather than a query cursor.
        if ("K3".equals(kindStr)) {
            Uri parse = Uri.parse("content://com.googfit:starwrist/address");
            String s = AppHolder.getInstance().context.getContentResolver().getType(parse);
            return s;
        }

        return "";
    }

    public void clear() {
        loginUserShared.edit().clear().apply();
    }

    public void setEnableGs(boolean data) {
        Uri parse = Uri.parse("content://com.googfit:starwrist/enable");
        ContentValues values = new ContentValues();
        // The flag is sent as the string "111" or "000"; getEnableGs treats anything other than
        // "111", including null, as false.
        values.put("EnableGs_tt", data ? "111" : "000");
        AppHolder.getInstance().context.getContentResolver().update(parse, values, "", null);
    }

    public boolean getEnableGs() {
        Uri parse = Uri.parse("content://com.googfit:starwrist/enable");
        String s = AppHolder.getInstance().context.getContentResolver().getType(parse);
        return "111".equals(s);
    }
}
