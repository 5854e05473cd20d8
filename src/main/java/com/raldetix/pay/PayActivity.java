/*
 * Full-screen activity that reads an order id, typeCode and payType from its launching intent. If
 * either code is missing or zero, it passes the order to PayUtil.pay, and the callback ends the
 * activity with the callback's first string in the "flag" extra. Otherwise it finishes without
 * setting a result. actionActivity is a static helper that starts UPayActivity for a result under
 * REQUEST_CODE.
 */
package com.raldetix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvonix.rechargelibrary.R;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.UPayActivity;
import com.belrero.upay.util.PayUtil;

import org.xutils.x;

public class PayActivity extends Activity implements View.OnClickListener {
	protected static final int REQUEST_CODE = 100;
	private int typeCode = 0;
	private int payType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

		setContentView(R.layout.lntsdk_activity_pay);
		x.Ext.init(this.getApplication());
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderid");
		int typeCode = intent.getIntExtra("typeCode", 0);
		int payType = intent.getIntExtra("payType", 0);
		// Missing extras read as 0, so leaving out either code sends the order to PayUtil.pay.
		if (typeCode == 0 || payType == 0) {
			query(orderId, typeCode);
		} else {
			query(orderId, typeCode, payType);
		}
	}

	private void query(String orderId, int typeCode) {
		PayUtil.pay(PayActivity.this, orderId, typeCode, new IUPayTransferCallbackInterface() {

			@Override
			public void onSuccess(String s, String s1) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = getIntent();
				intent.putExtra("flag", s);
				// Result code 1 means success and 2 means failure; callers tell the outcomes apart
				// by these codes.
				setResult(1, intent);
				finish();
			}

			@Override
			public void onFail(String s) {
				Intent intent = getIntent();
				intent.putExtra("flag", s);
				setResult(2, intent);
				finish();
			}
		});
	}

	private void query(String orderId, int typeCode, int payType) {
		finish();
	}

	/**
	 * Launches UPayActivity, not this class, with the order under "payno"; the outcome arrives in
	 * the caller's onActivityResult with request code 100.
	 */
	public static void actionActivity(Activity activity, String orderId,
			int typeCode, int payType) {
		Intent intent = new Intent(activity, UPayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("payno", orderId);
		intent.putExtra("typeCode", typeCode);
		intent.putExtra("payType", payType);
		activity.startActivityForResult(intent, PayActivity.REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {

	}
}
