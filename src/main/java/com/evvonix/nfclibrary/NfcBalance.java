/*
 * Reads a card's balance and application number when an NFC intent arrives and posts them to the
 * Handler as a PAY_RESPROND message. The one-argument onNewIntent runs checkCardType and reports
 * only with walletType "01". The two-argument overload runs checkCardType2 and appends ctp.
 * Failures are already sent by the Nfc checks, so no success message follows them.
 */
package com.evvonix.nfclibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NfcBalance extends Nfc {

	public NfcBalance(Activity mActivity, Handler mHandler) {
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
				successCallback(super.cpuPreBalance, publicInfo.applicationNo);
			}
		}
	}
	/**
	 * state is never read; passing it only selects the checkCardType2 chain.
	 */
	public void onNewIntent(Intent intent,String state) {
		super.onNewIntent(intent);
		boolean checkintent = super.checkIntent();
		if (checkintent) {
			Log.i("NFC", "checkIntent return = " + checkintent);
			boolean cardcheck = super.checkCardType2();
			if(cardcheck && (ctp.equals("03")||ctp.equals("04")||ctp.equals("05") || ctp.equals("06"))){
				successCallback(cpuPreBalance, publicInfo.applicationNo,ctp);
			}}
	}
	protected void successCallback(int cpuPreBalance2, String applicationNo) {
		Message message = new Message();
		message.what = PAY_RESPROND;
		// The balance is divided by 100 as a double, so 1000 with application number "A1" gives
		// "responseCode=9000&responseMsg=10.0:A1", and 1050 gives "10.5".
		message.obj = "responseCode=9000&responseMsg="
				+ (cpuPreBalance2) / 100.00D + ":" + applicationNo;
		mHandler.sendMessage(message);

	}
	protected void successCallback(int cpuPreBalance2, String applicationNo,String iCode) {
		Message message = new Message();
		message.what = PAY_RESPROND;
		message.obj = "responseCode=9000&responseMsg="
				+ (cpuPreBalance2) / 100.00D + ":" + applicationNo + ":"+ iCode;
		mHandler.sendMessage(message);

	}

}
