/*
 * Validates submitted input and connectivity. verificationData reports blank strings, and the user
 * name, password and phone checks each load a regular expression from a named string resource and
 * require the whole input to match it. checkNetworkState asks ConnectivityManager about the active
 * network. All methods are static and keep no state.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对提交数据进行校验
 */
public class Verification {

	/**
	 * 校验提交数据Null
	 * 
	 * @param string
	 * @return
	 */
	public static boolean verificationData(String string) {
		// True means the field is null or empty, so true signals missing input, not valid input.
		if (string == null || "".equals(string)) {
			return true;
		}
		return false;
	}

	/** 相等则返回true,不相等则返回false */
	public static boolean equals(String string1, String string2) {
		// string1 must not be null; a null string2 just gives false.
		return string1.equals(string2);
	}

	/** 验证用户名是否合法 */
	public static boolean checkUserName(Context mContext, String username) {
		// The accepted format lives in a string resource, so changing it needs no change to this
		// code.
		String regx = mContext.getResources().getString(CPResourceUtil.getStringId(mContext, "lntsdk_check_user_name"));
		return check(username, regx);
	}

	/** 验证密码是否合法 */
	public static boolean checkPassword(Context mContext, String password) {
		String regx = mContext.getResources().getString(CPResourceUtil.getStringId(mContext, "lntsdk_check_password"));
		return check(password, regx);
	}

	/** 验证手机号是否合法 */
	public static boolean isMobile(Context mContext, String mobiles) {
		String regx = mContext.getResources().getString(CPResourceUtil.getStringId(mContext, "lntsdk_check_phone_number"));
		return check(mobiles, regx);
	}

	/**
	 * matches() requires the entire string to fit the pattern, not a substring. The pattern is
	 * logged and compiled again on every call.
	 */
	private static boolean check(String str, String regx) {
		LNTReData.LntLog("Verification", "regx = " + regx);
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(str);
		boolean returnStr = m.matches();
		return returnStr;
	}

	// 检查网络状态
	public static boolean checkNetworkState(Context context) {
		// Any exception, such as a missing permission, gives false, and so does having no active
		// network or an unconnected one.
		boolean flag = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isConnected()) {
				return false;
			}
			// A network that reports isConnected but whose state is not CONNECTED falls through to
			// flag, which stays false.
			if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return flag;
	}
}
