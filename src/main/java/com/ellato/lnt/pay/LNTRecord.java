/*
 * Reads a card's transaction records. onNewIntent records the start time and runs the intent,
 * card-type and blacklist checks, and backListQueryValid starts TaskBlackList or TaskRecord. The
 * record list returned through successCallback is joined into one string for the caller's Handler.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.util.SdkLog;

import java.util.List;

/**
 * 消费记录查询
 * 
 */
public class LNTRecord extends LNT {

	private static final String TAG = "LNTRecord";

	private long beginTime;

	public LNTRecord(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onNewIntent(Intent intent) {
		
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
		// As in the other queries, "40" diverts to TaskBlackList and any other value, null
		// included, reads the records.
		if ("40".equals(blackList)) {
			SdkLog.d(TAG, "-------置黑-------");
			TaskBlackList task = new TaskBlackList(this);
			task.execute(isoService, m1Service, "40");
		} else {
			TaskRecord task = new TaskRecord(this);
			task.execute(isoService, m1Service);
		}
	}

	protected void recordInvalid(ErrorEnums errorEnums) {
		SdkLog.d(TAG, "-------recordInvalid-------" + errorEnums);
		super.failureCallback(errorEnums);
	}

	protected void successCallback(List<String> resultInfo) {
		SdkLog.d(TAG, "-------successCallback--------");
		StringBuffer sb = new StringBuffer();
		sb.append("responseCode=9000&responseMsg=");
		// Every entry, including the last, is followed by a comma, so ["A", "B"] yields
		// responseCode=9000&responseMsg=A,B, and an empty list yields only the prefix.
		for (int i = 0; i < resultInfo.size(); i++) {
			sb.append(resultInfo.get(i)).append(",");
		}
		Message m = new Message();
		m.what = 0;
		m.obj = sb.toString();
		mHandler.sendMessage(m);
		// Elapsed time is logged in seconds, e.g. 2500 ms logs 2.5.
		SdkLog.d(TAG, "--------Time-------", (System.currentTimeMillis() - beginTime)/1000d);
	}

}
