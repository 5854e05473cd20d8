/*
 * Shows a payment-complete summary built from the string extras date, time, start, stop, password
 * and cardInfo, each copied into its own TextView in initTitleBar. Both the left title button and
 * the back key start MainActivity instead of simply returning to the previous screen.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class OrderComplateActivity extends BaseActivity{
	
	private TextView tvInfo;
	private TextView tvDate;
	private TextView tvStart;
	private TextView tvStop;
	private TextView tvTime;
	private TextView tvPassword;
	
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_order_complate);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleContent("支付完成");
		titleBar.setRightButtonVisibility(false);
		titleBar.setLeftButtonBackground(R.mipmap.index_home_selected);
		tvInfo = (TextView)findViewById(R.id.payment_complate_info);
		tvDate = (TextView)findViewById(R.id.payment_complate_date);
		tvTime = (TextView)findViewById(R.id.payment_complate_time);
		tvStart = (TextView)findViewById(R.id.payment_complate_start);
		tvStop = (TextView)findViewById(R.id.payment_complate_stop);
		tvPassword = (TextView)findViewById(R.id.payment_complate_password);
		//得到传递的数据
		Intent intent = this.getIntent();
		// An extra that is absent comes back as null, and setText then shows an empty field.
		String date = intent.getStringExtra("date");
		String time = intent.getStringExtra("time");
		String start = intent.getStringExtra("start");
		String stop = intent.getStringExtra("stop");
		String password = intent.getStringExtra("password");
		String cardInfo = intent.getStringExtra("cardInfo");
		
		tvInfo.setText(cardInfo);
		tvDate.setText(date);
		tvTime.setText(time);
		tvStart.setText(start);
		tvStop.setText(stop);
		tvPassword.setText(password);
	}
	
	/**
	 * Only the left title button is handled here, and other ids fall through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			startActivity(new Intent(mContext,MainActivity.class));
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so this screen is not finished. MainActivity is
		// started on top of it.
		startActivity(new Intent(mContext,MainActivity.class));
	}

}
