/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.xiaomi.wearable.nfc.opensdk.error;

public class ErrorCode {
}
