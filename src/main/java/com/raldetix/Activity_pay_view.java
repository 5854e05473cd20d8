/*
 * Displays the order number held in Data.createAutoLoadOrder_order on a full-screen portrait page
 * that the OK button closes. It also keeps tool_mapThread in step with whether the page is in the
 * foreground.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.util.Data;

/***
 * 支付页面，显示订单号
 */
public class Activity_pay_view extends Activity {
	Context mContext=null;
    /**
     * Public so other code can poll it: true after onResume, false after onPause.
     */
    public boolean tool_mapThread = true;
    TextView order_id;
	/**
	 * Screen size is captured once at creation from the default display.
	 */
	int width, height;
    Button button_ok;
	Button fankui;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		setContentView(R.layout.activity_zf_view);
        order_id=(TextView)findViewById(R.id.order_id);
		button_ok=(Button)findViewById(R.id.button_ok);
        // Read once in onCreate, so a later change to the order field is not shown until the
        // activity is recreated.
        order_id.setText("订单号："+Data.createAutoLoadOrder_order);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

    @Override
    protected void onPause() {
        super.onPause();
        tool_mapThread = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        tool_mapThread = true;

    }

}
