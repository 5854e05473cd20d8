/*
 * Last screen of the invoice flow: a single finish button opens the main screen through
 * MainActivity.actionActivity.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.MainActivity;
import com.raldetix.R;

/**
 * 创建发票第四步主页
 */
public class CreateInvoiceForStepActivity extends BaseActivity implements View.OnClickListener {
	private Button invoice_finish_btn;
	private Activity mActivity;
	/**
	 * Launches with CLEAR_TOP, like the other invoice steps.
	 */
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, CreateInvoiceForStepActivity.class);
		// 清楚入栈顺序
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_finish_btn:
			// This screen does not call finish here; leaving it depends on how the main screen is
			// launched.
			MainActivity.actionActivity(mActivity);
			break;
		}

	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_invoice_step_finish);
	}

	@Override
	public void init() {
		 mActivity = this;
		 invoice_finish_btn = (Button) findViewById(R.id.invoice_finish_btn);
	}

	@Override
	public void initListeners() {
		invoice_finish_btn.setOnClickListener(this);
	}

	@Override
	public void start() {
		
	}

}
