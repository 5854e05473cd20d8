/*
 * Writes debug logs; the two-value form appends the value straight after msg, as hex for byte
 * arrays and String.valueOf otherwise, so null logs as "null".
 */
package com.ellato.util;

import android.util.Log;

/**
 * SDK 日志：值为字节数组时记为十六进制
 */
public class SdkLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Object value) {
		Log.d(tag, msg + (value instanceof byte[] ? StringUtil.byteArrayToHexString((byte[]) value) : String.valueOf(value)));
	}
}
