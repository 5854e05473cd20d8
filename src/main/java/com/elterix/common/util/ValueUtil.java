/*
 * Static string checks; text made only of spaces, such as " ", counts as not empty.
 */
package com.elterix.common.util;

/**
 * Value checks.
 */
public class ValueUtil {

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
