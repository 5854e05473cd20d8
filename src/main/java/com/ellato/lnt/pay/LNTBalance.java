/*
 * Runs a balance query for a card arriving through an intent and reports the result to the
 * caller's Handler. onNewIntent checks the intent and the card type before starting the blacklist
 * query. backListQueryValid then runs TaskBlackList or TaskBalance, and TaskBalance reports
 * through successCallback or balanceInvalid.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.util.SdkLog;

/**
 * 余额查询
 * 
 */
public class LNTBalance extends LNT {

	private static final String TAG = "LNTBalance";
	
	private long beginTime;

	public LNTBalance(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The start time is taken before any checks, so the elapsed time logged in successCallback
		// covers the intent handling as well as the task.
		beginTime = System.currentTimeMillis();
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
		// A blacklist value of "40" sends the card to TaskBlackList with mark "40" instead of
		// reading the balance.
		if ("40".equals(blackList)) {
			SdkLog.d(TAG, "-------置黑-------");
			TaskBlackList task = new TaskBlackList(this);
			task.execute(isoService, m1Service, "40");
		} else {
			TaskBalance task = new TaskBalance(this);
			task.execute(isoService, m1Service);
		}
	}

	protected void balanceInvalid(ErrorEnums errorEnums) {
		SdkLog.d(TAG, "-------balanceInvalid-------", errorEnums);
		super.failureCallback(errorEnums);
	}

	protected void successCallback(int balance) {
		SdkLog.d(TAG, "-------successCallback--------", balance);
		Message m = new Message();
		m.what = 0;
		// The balance arrives in hundredths and is sent divided by 100, e.g. 1234 becomes
		// responseCode=9000&responseMsg=12.34.
		m.obj = "responseCode=9000&responseMsg="
				+ (balance / 100d);
		mHandler.sendMessage(m);
		SdkLog.d(TAG, "--------Time-------", (System.currentTimeMillis() - beginTime)/1000d);
	}
}
