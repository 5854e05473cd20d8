/*
 * Queries a card's logical number after a card intent, using the same intent check, card-type
 * check and blacklist step as the balance query. The number is sent to the caller's Handler as a
 * what=0 message.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.util.SdkLog;

/**
 * 逻辑卡号查询
 * 
 */
public class LNTLogicalNo extends LNT {

	private static final String TAG = "LNTLogicalNo";

	public LNTLogicalNo(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean checkIntent = super.checkIntent();
		if (checkIntent) {
			if (super.checkCardType2()) {
				backListQuery();
			}
		}
	}

	@Override
	protected void backListQueryValid() {
		// A value of "40" runs TaskBlackList; anything else, including null, runs TaskLogicaNo.
		if ("40".equals(blackList)) {
			SdkLog.d(TAG, "-------置黑-------");
			TaskBlackList task = new TaskBlackList(this);
			task.execute(isoService, m1Service, "40");
		} else {
			TaskLogicaNo task = new TaskLogicaNo(this);
			task.execute(isoService, m1Service);
		}
	}

	protected void logicalNoInvalid(ErrorEnums errorEnums) {
		SdkLog.d(TAG, "-------logicalNoInvalid-------", errorEnums);
		super.failureCallback(errorEnums);
	}

	protected void successCallback(String logicalCardNo) {
		SdkLog.d(TAG, "-------successCallback--------", logicalCardNo);
		Message m = new Message();
		m.what = 0;
		// The message is the fixed success prefix followed by the number unchanged; a null number
		// would appear as the text null.
		m.obj = "responseCode=9000&responseMsg="
				+ logicalCardNo;
		mHandler.sendMessage(m);
	}
}
