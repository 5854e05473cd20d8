/*
 * Hashes text by handing it unchanged to MD5.GetMD5Code.
 */
package com.belrero.upay.util;

import com.raldetix.util.MD5;

/** MD5 of a text as hex, as the pay service keeps wallet passwords. */
public class MD5Helper {

    public static String GetMD5(String text) {
        return MD5.GetMD5Code(text);
    }
}
