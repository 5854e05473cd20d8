/*
 * Adds NFC card reading to BaseActivity. initCard, run from onCreate, sets the adapter and pending
 * intent only when NFC is supported and switched on. onResume then enables foreground dispatch, so
 * tag intents reach onNewIntent. For ACTION_TECH_DISCOVERED, a reader is stored in the shared
 * LNTReData.nfc before the subclass's nfcLoad is called.
 */
package com.raldetix.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;

public abstract class BaseLoadCardActivity extends BaseActivity{
	private PendingIntent mPendingIntent;
	NFCUtil mNfcUtil;
	NfcAdapter mNfcAdapter;

	/**
	 * 初始化加载NFC卡
	 */
	@Override
	public void initCard() {
		// 初始化Nfc
		mNfcUtil = new NFCUtil(this);

		// 初始化NFC设备
		if (mNfcUtil.isSupportNFCFunction()) {
			// When NFC is off, the user is told only once, at creation. The adapter stays null, so
			// onResume skips dispatch until the screen is created again.
			if (!mNfcUtil.isNFCFFunctionOpen()) {
				alertToast("请开启NFC功能");

			} else {
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(mNfcAdapter!= null){
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
				// The reader is stored before nfcLoad so the subclass can use it. An exception
				// from either step shows a retry toast.
				LNTReData.nfc = new LntNfc(this, new Handler(), intent);

				nfcLoad(intent);

			}

		}catch(Exception e){
			e.printStackTrace();
			alertToast("读取失败，请重试");
		}
	}

	public abstract void nfcLoad(Intent intent);
}
