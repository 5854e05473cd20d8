/*
 * Opens ComplaintSelectActivity with a username extra, but only once app_register is true; before
 * registration the call returns with no effect and no message.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.ComplaintSelectActivity;
import com.evvonix.rechargelibrary.util.LNTReData;

/**
 * 投诉查询
 *
 */
public class ComplaintQueryUtil {

	public static void ComplaintQuery(Context context, String username) {
		if (LNTReData.app_register) {
			Intent intent = new Intent(context, ComplaintSelectActivity.class);
			intent.putExtra("username", username);
			context.startActivity(intent);
		}
	}

}
