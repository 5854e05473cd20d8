/*
 * Static helper that builds a new head map on every call, so a caller may add fields to it without
 * touching other requests.
 */
package com.elterix.accessforsp.util;

import android.content.Context;

import com.elterix.common.util.DeviceUtil;

import java.util.HashMap;

/**
 * Request helpers.
 */
public class Utils {

    /** The SE server request's head: the calling app, the phone, and the method called (if any). */
    public static HashMap<String, String> buildRequestHeadMap(Context context, String method) {
        HashMap<String, String> head = new HashMap<>();
        head.put("package_name", context.getPackageName());
        head.put("device_model", DeviceUtil.getInstance().getDeviceModel());
        head.put("device_vendor", DeviceUtil.getInstance().getDeviceVendor());
        // A null method leaves the key out instead of storing null, so the head then has three
        // entries instead of four.
        if (method != null) {
            head.put("method", method);
        }
        return head;
    }
}
