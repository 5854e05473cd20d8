/*
 * Wraps android.util.Log. The tag-taking methods log only when their level flag is set, returning
 * Log's result or 0 when off; debug starts off and nothing in this class turns it on. The
 * one-argument i, d and e ignore the flags and always log under the fixed tag LogUtil.
 */
package com.raldetix.util;

import android.util.Log;

public class LogUtil {


	private static final String TAG = "LogUtil";

	private static boolean debugEnabled;

	private static boolean errorEnabled = true;
	private static boolean infoEnabled = true;

	private static boolean verboseEnabled = true;
	private static boolean warnEnabled = true;
	
	/**
	 * 获取带Tag的日志Tag
	 * @param customTag 自定义Tag顶前缀
	 * @param cls 调用日志工具类的类（this.class）
	 * @return
	 */
	public static String makeLogTag(String customTag, Class<?> cls) {
		// E.g. customTag pay with MainActivity gives pay_MainActivity; an empty tag gives
		// none_MainActivity.
		String classTag=StringUtilLNP.isEmpty(customTag)?"none":customTag;
		return classTag + '_' + cls.getSimpleName();
	}
	
	/**
	 * 自定义Tag用debug方式打印日志
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int d(String tag,String msg) {
		return debugEnabled ? Log.d(tag, msg) : 0;
	}
	
	/**
	 * 自定义Tag用error方式打印日志
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int e(String tag,String msg) {
        return errorEnabled ? Log.e(tag, msg) : 0;
	}
	
	/**
	 * 自定义Tag用info方式打印日志
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int i(String tag,String msg) {
        return infoEnabled ? Log.i(tag, msg) : 0;
	}
	
	/**
	 * 自定义Tag用verbose方式打印日志
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int v(String tag,String msg) {
        return verboseEnabled ? Log.v(tag, msg) : 0;
	}
	
	/**
	 * 自定义Tag用warn方式打印日志
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int w(String tag,String msg) {
        return warnEnabled ? Log.w(tag, msg) : 0;
	}


	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
