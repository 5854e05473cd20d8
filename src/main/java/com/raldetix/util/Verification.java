/*
 * Static checks for submitted data: emptiness, plain equality, and whole-string regex matches. The
 * user name, password and mobile patterns are read from string resources, so they change without
 * code changes. The email and ID-number patterns are constants here. Every pattern check goes
 * through check, which compiles the pattern on each call and treats null input as invalid.
 */
package com.raldetix.util;

import android.content.Context;

import com.raldetix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对提交数据进行校验
 */
public class Verification {

	/** 邮箱格式 */
	private static final String REGX_EMAIL = "^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

	/** 身份证号：15位数字，或17位数字加一位数字/X */
	private static final String REGX_ID_NUMBER = "^(\\d{15}|\\d{17}[\\dXx])$";

	/**
	 * 校验提交数据Null
	 * 
	 * @param string
	 * @return 为空时返回true
	 */
	public static boolean verificationData(String string) {
		// Only null and the zero-length string count as empty; a string of spaces such as " "
		// returns false.
		if (string == null || "".equals(string)) {
			return true;
		}
		return false;
	}

	/** 相等则返回true,不相等则返回false */
	public static boolean equals(String string1, String string2) {
		// string1 must not be null or this throws; a null string2 simply gives false.
		return string1.equals(string2);
	}

	/** 验证用户名是否合法 */
	public static boolean checkUserName(Context mContext, String username) {
		return check(username, mContext.getResources().getString(R.string.check_user_name));
	}

	/** 验证密码是否合法 */
	public static boolean checkPassword(Context mContext, String password) {
		return check(password, mContext.getResources().getString(R.string.check_password));
	}

	/** 验证手机号是否合法 */
	public static boolean isMobile(Context mContext, String mobiles) {
		return check(mobiles, mContext.getResources().getString(R.string.check_phone_number));
	}

	/** 验证邮箱是否合法 */
	public static boolean ckeckEmail(String email) {
		return check(email, REGX_EMAIL);
	}

	/** 验证身份证号是否合法 */
	public static boolean isIdNumber(String idNumber) {
		return check(idNumber, REGX_ID_NUMBER);
	}

	private static boolean check(String str, String regx) {
		// null is reported as invalid instead of reaching the matcher.
		if (str == null) {
			return false;
		}
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	// 检查网络状态
	public static boolean checkNetworkState(Context context) {
		return NetWorkUtil.checkNetworkState(context);
	}
}
