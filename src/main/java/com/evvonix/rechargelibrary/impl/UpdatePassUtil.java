/*
 * Starts the password-change screen with the user name carried as the Intent extra keyed
 * "userName", so the key must match what the screen reads.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.UpdatePassActivity;

/**
 * 修改密码
 *
 */
public class UpdatePassUtil {

	/**
	 * 打开修改密码页面
	 * @param userName 用户名
	 */
	public static void updatePass(Context context, String userName) {
		Intent intent = new Intent(context, UpdatePassActivity.class);
		intent.putExtra("userName", userName);
		context.startActivity(intent);
	}

}
