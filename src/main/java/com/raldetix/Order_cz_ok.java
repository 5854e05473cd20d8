/*
 * Shows a recharge result: order number, card number, amount and balance, read from static Data
 * fields that must be filled before launch. The only button finishes the activity.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.util.Data;

public class Order_cz_ok extends Activity {
	Context mContext = null;

	int width, height;

	/**
	 * Public flag that is true while the activity is resumed and false once it is paused.
	 */
	public boolean tool_mapThread = true;

	TextView cz_ok_order,cz_ok_date,cz_ok_cardid,cz_ok_cost;
	Button cz_ok_button,fankui;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();

		setContentView(R.layout.order_cz_ok);
		cz_ok_order=(TextView)findViewById(R.id.cz_ok_order);
		cz_ok_cardid=(TextView)findViewById(R.id.cz_ok_cardid);
		cz_ok_cost=(TextView)findViewById(R.id.cz_ok_cost);
		cz_ok_date=(TextView)findViewById(R.id.cz_ok_date);
		cz_ok_button=(Button)findViewById(R.id.cz_ok_button);
		cz_ok_order.setText("订单号："+Data.createAutoLoadOrder_order);
		cz_ok_cardid.setText("卡    号："+Data.sh_ljid);
		cz_ok_cost.setText("金    额："+Data.sh_amount+" 元");
		// Despite the view's name, this line shows the balance, not a date.
		cz_ok_date.setText("余    额："+Data.sh_balance+" 元");
		cz_ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		tool_mapThread=false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		tool_mapThread=true;
		
	}

}
