/*
 * Holds one snapshot of the login session values (login name, password, user ID, token, phone) and
 * moves them to and from AppPreferences. getGlobalVal copies the stored values into a new
 * instance, and setGlobalVal writes an instance back. The other static methods blank chosen keys
 * by writing empty strings, or clear the whole store. Each static method builds its own
 * AppPreferences from the given Context, so the methods share no state except what that store
 * holds.
 */
package com.raldetix.pref;

import android.content.Context;

import com.raldetix.util.StringUtilLNP;

public class GlobalVal {
	private String loginName;
	private String password;
	private String userId;
	private String token;
	private String phone;
	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The login name is read from the temp login name key, which is the same key that setGlobalVal
	 * and clearLoginNameAndPassword write.
	 */
	public static GlobalVal getGlobalVal(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		GlobalVal result = new GlobalVal();
		result.setToken(appPreferences.getToken());
		result.setUserId(appPreferences.getUserId());
		result.setLoginName(appPreferences.getTempLoginName());
		result.setPassword(appPreferences.getPassword());
		result.setPhone(appPreferences.getPhone());
		return result;
	}
	
	/**
	 * Because empty fields are skipped, this method can never blank a stored value; loginOut and
	 * the clear methods do that by writing empty strings.
	 */
	public static void setGlobalVal(GlobalVal globalVal, Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		// 只有globalVal中的值不为空时才set值
		if (!StringUtilLNP.isEmpty(globalVal.getLoginName()))
			appPreferences.setTempLoginName(globalVal.getLoginName());
		if (!StringUtilLNP.isEmpty(globalVal.getPassword()))
			appPreferences.setPassword(globalVal.getPassword());
		if (!StringUtilLNP.isEmpty(globalVal.getUserId()))
			appPreferences.setUserId(globalVal.getUserId());
		if (!StringUtilLNP.isEmpty(globalVal.getToken()))
			appPreferences.setToken(globalVal.getToken());
		if (!StringUtilLNP.isEmpty(globalVal.getPhone()))
			appPreferences.setPhone(globalVal.getPhone());
	}
	
	// 清除所有数据
	public static void clear(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.clear();
	}
	
	// 退出登录
	public static void loginOut(Context context){
		// The temp login name is left in place, so after logout getGlobalVal still returns the
		// last login name while the other four values read as empty.
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setPassword("");
		appPreferences.setUserId("");
		appPreferences.setToken("");
		appPreferences.setPhone("");
	}
	
	// 清楚用户名密码
	public static void clearLoginNameAndPassword(Context context) {
		// This blanks the user ID as well as the name and password, but leaves the token and phone
		// in place.
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setTempLoginName("");
		appPreferences.setPassword("");
		appPreferences.setUserId("");
	}
	
	// 清除用户ID和密码
	public static void clearUserIdAndPassword(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setPassword("");
		appPreferences.setUserId("");
	}
	
	// 清楚密码
	public static void clearLoginPassword(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setPassword("");
	}

	// 清除token
	public static void clearToken(Context context) {
		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setToken("");
	}
}
