/*
 * MD5 delegates to the recharge library's Util.MD5 without changing the input or the output.
 */
package com.raldetix.app.util;

import com.evvonix.rechargelibrary.util.Util;

/**
 * The SDK's app helpers: the MD5 that signs the module server's requests.
 */
public class AppUtil {

    /** MD5 of the text (UTF-8), 32 upper-case hex digits. */
    public static String MD5(String text) {
        return Util.MD5(text);
    }
}
