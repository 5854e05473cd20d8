/*
 * Recharge entry screen: one spinner chooses a preset amount and the other a recharge method. The
 * amount choice is written into an edit field that is shown only for the last entry. The button
 * parses that field into the shared Data.cz_sum, checks that it lies between 0.01 and 1000, and
 * then starts the NFC recharge screen, Activity_shuashua_main_view or Net_Test by method index.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;

public class Card_up_Activity  extends Activity {
	Context mContext = null;
	/**
	 * Set true by onResume and false by onPause, so it tracks whether the activity is in the
	 * foreground.
	 */
	public boolean tool_mapThread = true;
	Spinner spinner_jine,spinner_lx;
	Button nfc_input_button;
	EditText nfc_input_sum;
	int width;
	int height;
	/**
	 * Index of the selected method in Data.cz_lx. 0 means NFC, 1 Activity_shuashua_main_view, 2
	 * Net_Test. It stays 0 until the spinner reports a selection.
	 */
	int cz_lx = 0; //充值方式下标，对应 Data.cz_lx
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView below, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_card_up); 
		spinner_jine = (Spinner)findViewById(R.id.spinner_jine);
		spinner_lx = (Spinner)findViewById(R.id.spinner_lx);
		nfc_input_sum = (EditText)findViewById(R.id.nfc_input_sum);
		nfc_input_button = (Button)findViewById(R.id.nfc_input_button);
		
		intro();
	}
	protected void onPause() {
		super.onPause();
		tool_mapThread = false;

	}

	protected void onResume() {
		super.onResume();
		tool_mapThread = true;

	}
	
	public void intro(){
		ArrayAdapter<String> cz_jine=new ArrayAdapter<String>(mContext,R.layout.simple_spinner_item);
		ArrayAdapter<String> cz_leix=new ArrayAdapter<String>(mContext,R.layout.simple_spinner_item);
		
		String[] shuz = Data.cz_shuz;
		String[] lx = Data.cz_lx;
		for(int i = 0;i<shuz.length;i++) cz_jine.add(shuz[i]);
		for(int i = 0;i<lx.length;i++) cz_leix.add(lx[i]);
		
		cz_jine.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cz_leix.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_jine.setAdapter(cz_jine);
		spinner_lx.setAdapter(cz_leix);
		
		spinner_jine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Data.cz_shuz_sum is indexed by the same position as Data.cz_shuz, so it needs at
				// least as many entries. Each selection writes its preset into the field, so the
				// button reads it even while the field is hidden. Only the last entry leaves the
				// field visible for a typed amount.
				nfc_input_sum.setText(Data.cz_shuz_sum[position]);
				if (position==Data.cz_shuz_sum.length-1)
					nfc_input_sum.setVisibility(View.VISIBLE);
				else
					nfc_input_sum.setVisibility(View.GONE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spinner_lx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				cz_lx = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//充值按钮
		nfc_input_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The parsed amount goes into the static Data.cz_sum, which
					// Card_up_nfc_Activity shows. Empty or non-numeric text throws, shows the
					// toast and stops here.
					Data.cz_sum = Double.parseDouble(nfc_input_sum.getText().toString());
					Double.valueOf(Data.cz_sum*100).intValue();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请输入正确金额,最小为ww人民币\"分\"！",0).show();
					return;
				}
				// The accepted range is inclusive at both ends: 0.01 and 1000 pass, while 0.005 or
				// 1000.01 gets the range toast.
				if(!(Data.cz_sum>=0.01&&Data.cz_sum<=1000))
					Toast.makeText(getApplicationContext(), "充值金额必须在0~1000内！",0).show();
				else{
					if(cz_lx == 0){//NFC卡充值
						Intent intent = new Intent(mContext,Card_up_nfc_Activity.class);
						// The value 1 matches QUERY_TYPE_BALANCE in Card_up_nfc_Activity, so that
						// screen runs balance queries.
						intent.putExtra("type", 1);
						startActivity(intent);
					}else if(cz_lx == 1){
						LogUtil.d("当前安卓版本："+Build.VERSION.RELEASE);
						
						// If startActivity throws, for example when the target cannot be started,
						// the user gets the "not supported on this phone" toast instead of a
						// crash.
						try {
							Intent intent = new Intent(mContext,Activity_shuashua_main_view.class);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "该手机暂不支持该功能！",0).show();
						}
					}else if(cz_lx == 2){
						Intent intent = new Intent(mContext,Net_Test.class);
						startActivity(intent);
					}
				}
			}
		});
	}
}
