/*
 * Runs the wristband screen, whose three tiles start a recharge, a balance query or a
 * transaction-record query over a Bluetooth device. Every action first looks for a MAC address
 * stored under the key connect_type + "_mac" in the "recharge_mac" preferences. If it is missing,
 * the device search screen opens, and onActivityResult stores the address it returns. Recharge
 * also needs the stored login flags, and runs LoginUtil first when they are absent. When the
 * screen is destroyed, any close interfaces that the balance, record and recharge utilities hold
 * are invoked.
 */
package com.raldetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.activity.common.SearchBleActivity;
import com.raldetix.bean.RecordQuery;
import com.raldetix.constant.Constant;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.Data;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.rechargelibrary.impl.BalanceCallbackInterface;
import com.evvonix.rechargelibrary.impl.BalanceUtil;
import com.evvonix.rechargelibrary.impl.BleFactory;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordUtil;
import com.evvonix.rechargelibrary.util.LNTReData;

import java.util.List;
import java.util.Map;

public class WristRechargeActivity extends Activity implements View.OnClickListener {
	
	int width;
	int height;
	LinearLayout line_layout;
	LinearLayout view_layout;
	LinearLayout bd_layout;
	Button jb_button_view;
	Button line_button_view;
	TextView bd_mac_text;
	private TextView title;
	LinearLayout[] layout = new LinearLayout[4];
	Button fankui;
	/**
	 * Set to true in onResume and false in onPause, so it is true only while the screen is in the
	 * foreground.
	 */
	public boolean tool_mapThread = true;
	TextView order_pay;
	Dialog dialog;
	private String connect_type;
	private Constant mConstant;

	private String userid;
	private Activity mActivity;
	private Activity activity; 
	/**
	 * Request code for the device search screen; onActivityResult only handles results that carry
	 * it.
	 */
	public static final int SEARCH_BLE_REQUEST_CODE=165;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		setContentView(R.layout.activity_shuashua_view);
		activity=this;
		mConstant=Constant.newIntance(this);
		// connect_type is the prefix for the MAC and balance preference keys. It is also parsed to
		// an int for every library call, and Data.connect_type exposes it to other code.
		connect_type = getIntent().getStringExtra("connect_type");
		
		Data.connect_type=connect_type;
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		line_layout = (LinearLayout) findViewById(R.id.line_layout);
		view_layout = (LinearLayout) findViewById(R.id.view_layout);
		bd_layout = (LinearLayout) findViewById(R.id.bd_layout);
		bd_mac_text = (TextView) findViewById(R.id.bd_mac_text);
		ye_text_cardNum=(TextView) findViewById(R.id.ye_text_cardNum);
		jb_button_view = (Button) findViewById(R.id.jb_button_view);
		line_button_view = (Button) findViewById(R.id.line_button_view);

		title = (TextView) findViewById(R.id.title);
		title.setText("手环充值");

		layout[0] = (LinearLayout) findViewById(R.id.layout_00);
		layout[1] = (LinearLayout) findViewById(R.id.layout_01);
		layout[2] = (LinearLayout) findViewById(R.id.layout_02);

		ye_text = (TextView) findViewById(R.id.ye_text);
		up_view();

		// Must be assigned before the tile listeners below are attached, because each click
		// handler reads the stored MAC through LNTReData.mShared.
		LNTReData.mShared = mActivity.getSharedPreferences(
				"recharge_mac", Context.MODE_PRIVATE);

		layout[0].setOnClickListener(this);
		layout[1].setOnClickListener(this);
		layout[2].setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each utility's close interface is checked for null, because it may be unset, and only
		// the set ones are closed.
		if (BalanceUtil.closeInterface != null) {
			BalanceUtil.closeInterface.onClose();
		}
		if(RecordUtil.closeInterface!=null) {
			RecordUtil.closeInterface.onClose();
		}
		if(RechargeUtil.closeInterface!=null) {
			RechargeUtil.closeInterface.onClose();
		}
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

		// The stored value is a 16-character id followed by an order number. For example, a
		// 20-character value splits into characters 0 to 15 and 16 to 19. The id is compared with
		// Data.sh_ljid, ignoring case. A non-numeric tail makes parseInt throw
		// NumberFormatException.
		String str_count = Data.mShared.getString("sh_OrderRecharge",
				null);
		if (str_count != null && !str_count.isEmpty() && str_count.length() > 16) {
			String Ljid = str_count.substring(0, 16);
			String OrderID = str_count.substring(16, str_count.length());
			if (Ljid.equalsIgnoreCase(Data.sh_ljid)) {
				int SW = Integer.parseInt(OrderID);
			}
		}
	}

	public void up_view() {
		line_layout.setVisibility(View.GONE);
		view_layout.setVisibility(View.VISIBLE);
	}

	TextView ye_text;
	TextView ye_text_cardNum;
	/**
	 * Returns false and opens the search screen when no MAC is stored, so the caller skips its
	 * action. After a device is bound, the user has to tap the tile again, because
	 * onActivityResult only saves the address.
	 */
	private boolean initMac(){
		RechargeUtil.setBluetoothBase(getApplicationContext(),null);
		if(StringUtilLNP.isEmpty(LNTReData.mShared.getString(connect_type+"_mac", ""))){
			goToSearchBleActivity();
			return false;
		}
		return true;
	}
	private void goToSearchBleActivity(){
		SearchBleActivity.actionActivity(mActivity,SEARCH_BLE_REQUEST_CODE);
	}
	private void queryBalance() {
		if(initMac()) {
			queryBalance(StringUtilLNP.getIntValueOf(connect_type), LNTReData.mShared.getString(connect_type + "_mac", ""));
		}
	}
	private void queryBalance(int connectype, final String mac) {
		BalanceUtil.queryBleBalance(activity,this, connectype, mac, null, true,
				new BalanceCallbackInterface() {
					@Override
					public void onSuccess(String macAddress, String balance, String cardNum,
							String cardType) {
						// A card number longer than 15 characters is cut to its last 10. A
						// 19-character number keeps characters 9 to 18, and a 15-character one
						// stays whole.
						if(!TextUtils.isEmpty(cardNum)){
							if(cardNum.length()>15){
								cardNum=cardNum.substring(cardNum.length() - 10,cardNum.length());
							}
						}
						// The balance is cached under connect_type + "_balance" only when a
						// connect type was passed in.
						if(!TextUtils.isEmpty(connect_type)){
							Data.PutString(connect_type+"_balance",balance);
						}
						ye_text.setText(balance+" 元");
						ye_text_cardNum.setText("卡号："+cardNum);
					}
			
					@Override
					public void onFail(String failMsg) {
						Toast.makeText(WristRechargeActivity.this, failMsg, Toast.LENGTH_LONG).show();
						// On failure the balance shows "-" and the card number is cleared, so
						// stale values are not left on screen.
						ye_text.setText("-");
						ye_text_cardNum.setText("");
					}
				});
	}
	private void queryRecord() {
		if(initMac()) {
			queryRecord(StringUtilLNP.getIntValueOf(connect_type), LNTReData.mShared.getString(connect_type + "_mac", ""));
		}
	}
	private void queryRecord(int connectype, final String mac) {
		RecordUtil.recordBleQuery(activity,this, connectype, mac,
				true, new RecordCallbackInterface() {
					@Override
					public void onSuccess(String macAddress, List<Map<String, Object>> list) {
						// A null or empty list only shows a toast. Otherwise the list is wrapped
						// in a serializable RecordQuery and handed to Shuashua_jl.
						if(list!=null&&list.size()>0){
							RecordQuery recordQuery=new RecordQuery();
							recordQuery.setList_record(list);
							Intent intent=new Intent(mActivity,Shuashua_jl.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("recordQuery", recordQuery);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							// The literal 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(WristRechargeActivity.this,"暂无记录",1).show();
						}
					}
			
					@Override
					public void onFail(String failMsg) {
						Toast.makeText(WristRechargeActivity.this,failMsg,1).show();
					}
				});
	}
	private void recharge() {
		// The userid field is set here, before either branch, because recharge(int, String) reads
		// it for the library call.
		userid = Data.mShared.getString("UserName", "");
		String Login_success = Data.mShared.getString("Login_success", "");
		if(Login_success.equals("true") && !TextUtils.isEmpty(userid)){
			if(initMac()) {
				recharge(StringUtilLNP.getIntValueOf(connect_type), LNTReData.mShared.getString(connect_type + "_mac", ""));
			}
			return;
		}else{
			// The second argument is true only when the stored flag is exactly "false"; an absent
			// flag reads as "" and gives false.
			LoginUtil.login(this, Login_success.equals("false"),userid,new LoginCallbackInterface() {
				
				@Override
				public void onLoginState(boolean isSuccess, String userId,
						String userCertNo) {
					// The callback stores the login flags before calling recharge() again, so the
					// second call passes the check above. This screen is then finished unless the
					// device search screen was opened; it has to stay to receive the chosen MAC.
					mConstant.saveUserId(userId);
					mConstant.saveUserName(userCertNo);
					mConstant.setLogin(isSuccess);
					Data.PutString("Login_success","true");
					Data.PutString("UserName",userCertNo);
					recharge();
					if(!StringUtilLNP.isEmpty(LNTReData.mShared.getString(connect_type+"_mac", ""))){
						finish();
					}
				}
			});
		}
	}

	private void getList() {
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search or an empty MAC changes nothing. A MAC that is received is saved for
		// this connect type, and a BleMacEvent is posted for listeners on the event bus.
		if(resultCode==RESULT_OK){
			if(requestCode==SEARCH_BLE_REQUEST_CODE){
				String str_mac=data.getStringExtra("MAC");
				if(!StringUtilLNP.isEmpty(str_mac)){
					LNTReData.putString(connect_type+"_mac", str_mac);
					EventBus.getInstatnce().post(new Event.BleMacEvent());
					ShowToast.showToast(mActivity, "已绑定");
				}
			}
		}
	}

	private void recharge(int connectype, final String mac) {
		// The connection factory is chosen by the numeric connect type and is passed, together
		// with the userid field set in recharge(), to the library.
		ConnectFactoryImpl connectFactory=BleFactory.getConnectFactory(connectype, mActivity);
		RechargeUtil.bleRechargeImpl(this, connectype, mac, userid, connectFactory, new RechargeCallbackInterface() {
			@Override
			public void onSuccess(String macAddress) {
				Toast.makeText(WristRechargeActivity.this,"充值成功",1).show();
			}
			
			@Override
			public void onFail(String failMsg) {
				Toast.makeText(WristRechargeActivity.this,failMsg,1).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// layout_00 is recharge, layout_01 is balance and layout_02 is records. These are the
		// three layouts given this listener in onCreate.
		switch (v.getId()) {
		case R.id.layout_00:
			recharge();
			break;
		case R.id.layout_01:
			queryBalance();
			break;
		case R.id.layout_02:
			queryRecord();
			break;
		default:
			break;
		}
	}

}
