/*
 * Opens the registration screen, first storing the caller's callback in the static
 * RegisterActivity.registerInterface field so it is already set when the activity starts.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.RegisterActivity;

/**
 * 注册
 *
 */
public class RegisterUtil {

	/**
	 * 打开注册页面，注册成功后回调 mRegisterCallbackInterface
	 */
	public static void register(Context context, RegisterCallbackInterface mRegisterCallbackInterface) {
		RegisterActivity.registerInterface = mRegisterCallbackInterface;
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

}
