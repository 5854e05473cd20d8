/*
 * Reads JSON replies: a success test on "status" and a field lookup that never returns null.
 */
package com.belrero.upay.util;

import org.json.JSONObject;

/** Reads the pay service's replies {status, msg, data}. */
public class JsonUtil {

    /** Whether a reply says success (status "0"); false for none. */
    public static boolean GetJsonStatu(JSONObject json) {
        // optString gives "" for a missing status, so a reply without one counts as failure.
        return json != null && "0".equals(json.optString("status"));
    }

    /** A field's text, "" when absent. */
    public static String GetString(JSONObject json, String name) {
        return json == null ? "" : json.optString(name, "");
    }
}
