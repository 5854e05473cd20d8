/*
 * Reads and writes strings and booleans in the app's private "lnt_pay" preferences file, which is
 * fetched on each call.
 */
package com.ellato.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地键值存储（SharedPreferences "lnt_pay"）
 */
public class SharedTookit {

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("lnt_pay", Context.MODE_PRIVATE);
	}

	public static String findValue(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	/**
	 * Reading a key that holds a string through this overload throws ClassCastException, as
	 * SharedPreferences does.
	 */
	public static boolean findValue(Context ctx, String key, boolean defValue) {
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static void saveValue(Context ctx, String key, String value) {
		// commit writes to disk before returning; its success flag is dropped.
		prefs(ctx).edit().putString(key, value).commit();
	}
}
