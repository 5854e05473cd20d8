/*
 * Reports only a card's application number to the Handler after an NFC intent, using the same two
 * check chains as NfcBalance. The one-argument onNewIntent uses checkCardType and requires
 * walletType "01". The two-argument overload uses checkCardType2 and appends ctp to the number.
 */
package com.evvonix.nfclibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NfcLogicalNo extends Nfc {

	public NfcLogicalNo(Activity mActivity, Handler mHandler) {
		super(mActivity, mHandler);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean checkintent = super.checkIntent();
		if (checkintent) {
			Log.i("NFC", "checkIntent return = " + checkintent);
			boolean cardcheck = super.checkCardType();
			if(cardcheck && walletType.equals("01")){
				successCallback(publicInfo.applicationNo);
			}
		}
	}
	/**
	 * state is never read; the overload exists to pick the checkCardType2 chain.
	 */
	public void onNewIntent(Intent intent,String state) {
		super.onNewIntent(intent);
		boolean checkintent = super.checkIntent();
		if (checkintent) {
			Log.i("NFC", "checkIntent return = " + checkintent);
			boolean cardcheck = super.checkCardType2();
			// The ctp test accepts exactly the values with which checkCardType2 can succeed, so
			// publicInfo was read by cpuCardCheck or nationCardCheck.
			if(cardcheck && (ctp.equals("03")||ctp.equals("04")||ctp.equals("05") || ctp.equals("06"))){
				successCallback(publicInfo.applicationNo,ctp);
			}}
	}
	
	/**
	 * Sends "responseCode=9000&responseMsg=" followed by the number, for example
	 * "responseCode=9000&responseMsg=A1".
	 */
	protected void successCallback(String applicationNo) {
		Message message = new Message();
		message.what = PAY_RESPROND;
		message.obj = "responseCode=9000&responseMsg=" + applicationNo;
		mHandler.sendMessage(message);
	}
	protected void successCallback(String applicationNo,String iCode) {
		Message message = new Message();
		message.what = PAY_RESPROND;

		// With the category appended, "A1" and "04" give "responseCode=9000&responseMsg=A1:04".
		message.obj = "responseCode=9000&responseMsg=" + applicationNo + ":"+ iCode;
		mHandler.sendMessage(message);
	}
}
