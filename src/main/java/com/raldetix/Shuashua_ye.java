/*
 * Shows a portrait screen with no title bar that displays a balance taken from the shared Data
 * holder and formatted by Data.sh_log_cost. Tapping the back image closes the screen.
 * tool_mapThread is false after onPause and true after onResume.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.util.Data;

public class Shuashua_ye extends Activity{
	int width,height;
	Button fankui;
	protected TextView balance_text;
	Context mContext=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shuashua_ye);
		ImageView break_image=(ImageView)findViewById(R.id.break_image);
		break_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Shuashua_ye.this.finish();
			}
		});
		// Data.sh_balance must already hold at least four characters when this screen opens,
		// because its last four characters are cut off before it is formatted.
		String result=Data.sh_log_cost(Data.sh_balance.substring(0, Data.sh_balance.length()-4));
		balance_text = (TextView)findViewById(R.id.balance_text);
		balance_text.setText(""+result);
	}
	
	/**
	 * Set true while the activity is resumed and false once it pauses.
	 */
	public boolean tool_mapThread=true;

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
