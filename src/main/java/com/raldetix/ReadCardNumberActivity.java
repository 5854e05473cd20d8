/*
 * Reads a card's number over NFC and returns it to the calling screen. initTitleBar checks NFC
 * support and state and, when NFC is on, keeps the adapter and a PendingIntent that onResume uses
 * for foreground dispatch. A tag delivered to onNewIntent is read by NFCUtil, which is given the
 * handler. A message with what 0 carries the result, which parserCardNumber turns into the
 * "card_number" extra and a RESULT_OK finish.
 */
package com.raldetix;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;

import com.raldetix.util.JsonUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.raldetix.util.NFCUtil;

/**
 * 读取物理卡号类
 * 
 */
public class ReadCardNumberActivity extends BaseActivity
{
	/**
	 * The Handler is created as a field, so it binds to the looper of the thread that constructs
	 * the activity. Messages other than what 0 are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				parserCardNumber(msg.obj.toString());
			}
		}
	};

	private NFCUtil mNfcUtil;

	private NfcAdapter mNfcAdapter;

	private PendingIntent mPendingIntent;

	@Override
	protected void setLayoutView()
	{

		super.setLayoutView();
		setContentView(R.layout.activity_read_card_number);
	}

	@Override
	protected void initTitleBar()
	{

		super.initTitleBar();
		String titleText = getResources().getString(R.string.read_card_number_title);
		titleBar.setTitleContent(titleText);
		titleBar.setRightButtonVisibility(false);
		// 获取 NFC Util 类
		mNfcUtil = new NFCUtil(mContext);
		// 查看设备是否支持 NFC 功能
		if (mNfcUtil.isSupportNFCFunction())
		{
			// 若支持则 查看 NFC 功能是否已经开启
			if (!mNfcUtil.isNFCFFunctionOpen())
			{
				ShowToast.showToast(mContext, "请开启NFC功能");
			}
			else
			{
				// 若开启则获取 NFC 适配器
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				// 获取 当前PendingIntent
				mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());
			}
		}
		else
		{
			ShowToast.showToast(mContext, "当前设备不支持NFC功能");
		}
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// 启用前台调度，由当前页面优先处理 NFC 标签
		if (mNfcAdapter != null)
		{
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{

		super.onNewIntent(intent);
		String action = intent.getAction();
		// Only ACTION_TECH_DISCOVERED intents start a read; any other action is ignored.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
		{
			mNfcUtil.readCardNumber(this, handler, intent);
		}
	}

	/**
	 * 解析卡号
	 * 
	 * @param jsonStr
	 *            json字符串
	 */
	private void parserCardNumber(String jsonStr)
	{
		
		String cardNum = JsonUtil.parserString(jsonStr);
		// On failure a toast is shown and the screen stays open, so a later tag can start another
		// read.
		if (!Verification.verificationData(cardNum))
		{
			// 将读取的卡号传到上一个页面
			Intent intent = getIntent();
			// The activity's own launching intent is reused as the result intent, so it carries
			// the card number back along with whatever extras it already had.
			intent.putExtra("card_number", cardNum);
			// 设置页面跳转
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			ShowToast.showToast(mContext, "读取卡号失败");
		}
	}
	
}
