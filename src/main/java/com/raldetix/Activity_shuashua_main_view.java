/*
 * Shows the balance and card number for one recharge channel and offers unbind, balance query,
 * transaction records and recharge. The channel comes from the "connect_type" intent extra ("1" to
 * "5"), which is copied into the shared static Data. Each click handler maps it to a numeric code
 * (200 to 204) and hands it, with a band MAC address for type "5", to the recharge library's
 * balance, record or recharge utilities, whose callbacks update the labels, open the records
 * screen or show a toast. Balances are kept both in static Data fields and in preferences, and
 * onResume redraws them from there.
 */
package com.raldetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticDeviceFactory;

import com.raldetix.bean.RecordQuery;
import com.raldetix.constant.Constant;
import com.raldetix.util.Data;
import com.raldetix.util.LogUtil;
import com.raldetix.util.ShowToast;
import com.evvonix.rechargelibrary.impl.BalanceCallbackInterface;
import com.evvonix.rechargelibrary.impl.BalanceUtil;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.List;
import java.util.Map;

public class Activity_shuashua_main_view extends Activity {

	/**
	 * True from creation and between onResume and onPause, false while paused; nothing in this
	 * class reads it.
	 */
	public boolean tool_mapThread = true;

	private Activity activity;
	private String connect_type;

	// 定义控件
	private TextView title;
	TextView ye_text;
	TextView ye_text_cardNum;
	TextView bd_mac_text;
	Button jb_button_view;
	Button line_button_view;
	Button fankui;

	LinearLayout bd_layout;
	LinearLayout line_layout;
	LinearLayout view_layout;
	/**
	 * Sized 4, but only slots 0 to 2 are filled and wired to click handlers.
	 */
	LinearLayout layout[] = new LinearLayout[4];

	int width;
	int height;
	/**
	 * Static, so it points at the most recently created instance; the click listeners and the
	 * unbind step use it as their context.
	 */
	static Context mContext;
	static Dialog dialog;
	TextView order_pay;

	private Constant mConstant;
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		setContentView(R.layout.activity_shuashua_view);
		activity = this;
		mConstant = Constant.newIntance(this);

		// Mirrored into Data so other screens see the same channel; a missing extra leaves it
		// null, and then every connect_type branch below is skipped.
		connect_type = getIntent().getStringExtra("connect_type");
		Data.connect_type = connect_type;

		findViewById(R.id.title_return_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		line_layout = (LinearLayout) findViewById(R.id.line_layout);
		view_layout = (LinearLayout) findViewById(R.id.view_layout);
		bd_layout = (LinearLayout) findViewById(R.id.bd_layout);

		bd_mac_text = (TextView) findViewById(R.id.bd_mac_text);
		ye_text_cardNum = (TextView) findViewById(R.id.ye_text_cardNum);

		jb_button_view = (Button) findViewById(R.id.jb_button_view);
		line_button_view = (Button) findViewById(R.id.line_button_view);

		title = (TextView) findViewById(R.id.title);

		// Unknown or empty types keep the layout's default title.
		if (!TextUtils.isEmpty(connect_type)) {
			if (connect_type.equals("1")) {
				title.setText("刷刷手环");
			} else if (connect_type.equals("2")) {
				title.setText("握奇手环");
			} else if (connect_type.equals("3")) {
				title.setText("内卡充值");
			} else if (connect_type.equals("4")) {
				title.setText("NFC充值");
			} else if (connect_type.equals("5")) {
				title.setText("手环充值");
			}
		}

		layout[0] = (LinearLayout) findViewById(R.id.layout_00);

		layout[1] = (LinearLayout) findViewById(R.id.layout_01);
		layout[2] = (LinearLayout) findViewById(R.id.layout_02);

		ye_text = (TextView) findViewById(R.id.ye_text);

		// Tags map clicks to handler cases: 1 unbinds, 3 queries the balance, 4 opens records, 5
		// recharges; tag 2 has no case and its click does nothing.
		onc_button(jb_button_view, 1);
		onc_button(line_button_view, 2);
		onc_button(layout[1], 3);
		onc_button(layout[2], 4);
		onc_button(layout[0], 5);

		LogUtil.d("手环：" + Data.mShared.getString("sh_mac", null));

		up_view();
		// The type "5" paths in the click handlers read the saved band MAC from this store, so it
		// must be set before any click can arrive, which the end of onCreate ensures.
		LNTReData.mShared = getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭蓝牙连接页面 屏幕朝向还原接口 ***必须
		if (BalanceUtil.closeInterface != null) {
			BalanceUtil.closeInterface.onClose();
		}
		if (RecordUtil.closeInterface != null) {
			RecordUtil.closeInterface.onClose();
		}
		if (RechargeUtil.closeInterface != null) {
			RechargeUtil.closeInterface.onClose();
		}
	}

	/**
	 * Always ends in the same state: the line panel hidden and the main panel shown, which is why
	 * unbinding calls it to refresh.
	 */
	public void up_view() {
		line_layout.setVisibility(View.GONE);
		view_layout.setVisibility(View.VISIBLE);
	}

	public void onc_button(View v, int tab) {
		v.setOnClickListener(new onc_button_listener(tab));
	}

	class onc_button_listener implements OnClickListener {
		private int tab;

		public onc_button_listener(int tab) {
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			// Defaults stay 0 and an empty MAC; only type "5" supplies a MAC, while the other
			// types pass an empty string.
			int connectCode = 0;
			String macAddr = "";
			switch (tab) {

			case 1:// 解绑按钮
				// Clears the bound MAC both in preferences and in memory, drops the cached device
				// and fetches the device factory again, so the next connection starts with no
				// device.
				Data.dataRemove("sh_mac");
				Data.sh_mac = "";
				Data.quinticDeviceFactory = QuinticDeviceFactory
						.getInstance(mContext);
				Data.device = null;
				up_view();
				ShowToast.showToast(mContext, "解绑成功！");
				break;

			case 3:// 充值按钮

				// With no connect_type the click does nothing; an unknown type falls back to code
				// 200.
				if (!TextUtils.isEmpty(connect_type)) {

					if (connect_type.equals("1")) {
						// 刷刷
						connectCode = 200;
					} else if (connect_type.equals("2")) {
						// 握奇
						connectCode = 202;
					} else if (connect_type.equals("3")) {
						// 内卡
						connectCode = 203;
					} else if (connect_type.equals("4")) {
						// nfc
						connectCode = 201;
					} else if (connect_type.equals("5")) {
						// 手环充值
						RechargeUtil.setBluetoothBase(getApplicationContext(),
								null);
						macAddr = LNTReData.mShared
								.getString("linklove_mac", "");
						// A missing MAC is replaced by a hard-coded default, which is also saved,
						// so later record or recharge clicks reuse it instead of prompting.
						if (TextUtils.isEmpty(macAddr)) {
							macAddr = "B0:B4:48:EE:4F:30";
							LNTReData.putString("linklove_mac",
									"B0:B4:48:EE:4F:30");
						}
						connectCode = 204;
					} else {
						connectCode = 200;
					}
					queryBalance(connectCode, macAddr);
				}
				break;
			case 4:// 记录按钮

				if (!TextUtils.isEmpty(connect_type)) {

					if (connect_type.equals("1")) {
						// 刷刷
						connectCode = 200;
					} else if (connect_type.equals("2")) {
						// 握奇
						connectCode = 202;
					} else if (connect_type.equals("3")) {
						// 内卡
						connectCode = 203;
					} else if (connect_type.equals("4")) {
						// nfc
						connectCode = 201;
					} else if (connect_type.equals("5")) {
						// 手环充值
						RechargeUtil.setBluetoothBase(getApplicationContext(),
								null);
						macAddr = LNTReData.mShared
								.getString("linklove_mac", "");
						// Unlike the balance query, a missing MAC opens the input dialog; code 2
						// makes a valid entry continue with queryRecord.
						if (TextUtils.isEmpty(macAddr)) {
							showInputMac(2);
							return;
						}
						connectCode = 204;
					} else {
						connectCode = 200;
					}
					queryRecord(connectCode, macAddr);
				}
				break;
			case 5:
				// Login is needed unless the stored "Login_success" is exactly "true" and a user
				// name is stored; isLogin is true only when the flag was explicitly saved as
				// "false", not when it is absent.
				userid = Data.mShared.getString("UserName", "");
				String loginSuccess = Data.mShared.getString("Login_success", "");
				if (!loginSuccess.equals("true") || TextUtils.isEmpty(userid)) {
					boolean isLogin = false;
					if (loginSuccess.equals("false")) {
						isLogin = true;
					}
					LoginUtil.login(Activity_shuashua_main_view.this, isLogin, userid,
							new LoginCallbackInterface() {

								@Override
								public void onLoginState(boolean result, String userId, String userName) {
									// On return the user data is saved through Constant and Data,
									// and recharge starts through startRecharge, not recharge, so
									// a missing band MAC falls back to the default rather than
									// prompting.
									mConstant.saveUserId(userId);
									mConstant.saveUserName(userName);
									mConstant.setLogin(result);
									Data.PutString("Login_success", "true");
									Data.PutString("UserName", userName);
									startRecharge(userName);
									// This screen closes right after the recharge call, so the
									// library callbacks toast against an activity that is
									// finishing.
									finish();
								}
							});
					return;
				}
				
				// There is no fallback branch here, so an unknown type leaves connectCode at 0 and
				// recharge is called with it.
				if (!TextUtils.isEmpty(connect_type)) {
					if (connect_type.equals("1")) {
						// 刷刷
						connectCode = 200;
					} else if (connect_type.equals("2")) {
						// 握奇
						connectCode = 202;
					} else if (connect_type.equals("3")) {
						// 内卡
						connectCode = 203;
					} else if (connect_type.equals("4")) {
						// nfc
						connectCode = 201;
					} else if (connect_type.equals("5")) {
						// 手环充值
						RechargeUtil.setBluetoothBase(getApplicationContext(),
								null);
						macAddr = LNTReData.mShared
								.getString("linklove_mac", "");
						if (TextUtils.isEmpty(macAddr)) {
							showInputMac(3);
							return;
						}
						connectCode = 204;
					}
					recharge(connectCode, macAddr);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Post-login variant of the recharge branch: it stores the user id that recharge() passes to
	 * the library, maps the type to a code (0 if unknown) and, for type "5", uses the saved MAC or
	 * the default without saving it.
	 */
	private void startRecharge(String userid) {
		int connectCode;
		String macAddr = "";
		this.userid = userid;
		if (TextUtils.isEmpty(connect_type)) {
			return;
		}
		if (connect_type.equals("1")) {
			// 刷刷
			connectCode = 200;
		} else if (connect_type.equals("2")) {
			// 握奇
			connectCode = 202;
		} else if (connect_type.equals("3")) {
			// 内卡
			connectCode = 203;
		} else if (connect_type.equals("4")) {
			// nfc
			connectCode = 201;
		} else if (connect_type.equals("5")) {
			// 手环充值
			connectCode = 204;
			RechargeUtil.setBluetoothBase(getApplicationContext(),
					null);
			macAddr = LNTReData.mShared
					.getString("linklove_mac", "");
			if (TextUtils.isEmpty(macAddr)) {
				macAddr = "B0:B4:48:EE:4F:30";
			}
		}else{
			connectCode = 0;
		}
		recharge(connectCode, macAddr);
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

		// The balance label is refreshed only when the in-memory balance for the channel is
		// non-empty; the text shown is then read from preferences ("-" if absent), and the card
		// number from memory.
		if (!TextUtils.isEmpty(connect_type)) {
			if (connect_type.equals("1")) {
				// 刷刷
				if (!TextUtils.isEmpty(Data.sh_balance)) {
					ye_text.setText(Data.mShared.getString("sh_balance", "-")
							+ " 元");
					ye_text_cardNum.setText("卡号：" + Data.sh_cardNum);
				}
			} else if (connect_type.equals("2")) {
				// 握奇
				if (!TextUtils.isEmpty(Data.wq_balance)) {
					ye_text.setText(Data.mShared.getString("wq_balance", "-")
							+ " 元");
					ye_text_cardNum.setText("卡号：" + Data.wq_cardNum);
				}
			} else if (connect_type.equals("3")) {
				// 内卡
				if (!TextUtils.isEmpty(Data.oma_balance)) {
					ye_text.setText(Data.mShared.getString("oma_balance", "-")
							+ " 元");
					ye_text_cardNum.setText("卡号：" + Data.oma_cardNum);
				}
			} else if (connect_type.equals("4")) {
				// nfc
				if (!TextUtils.isEmpty(Data.nfc_balance)) {
					ye_text.setText(Data.mShared.getString("nfc_balance", "-")
							+ " 元");
					ye_text_cardNum.setText("卡号：" + Data.nfc_cardNum);
				}
			} else if (connect_type.equals("5")) {
				// 手环充值
				if (!TextUtils.isEmpty(Data.linklove_balance)) {
					ye_text.setText(Data.mShared.getString("linklove_balance",
							"-") + " 元");
					ye_text_cardNum.setText("卡号：" + Data.linklove_cardNum);
				}
			}
		}

		// 获取充值信息
		String recordStr = Data.mShared.getString("sh_OrderRecharge", null);
		// The stored value holds a 16-character record id followed by a pay status; for
		// "0123456789ABCDEF2" the id is the first 16 characters and "2" is parsed. A non-numeric
		// tail makes parseInt throw NumberFormatException.
		if (recordStr != null && !recordStr.isEmpty() && recordStr.length() > 16) {
			String record = recordStr.substring(0, 16);
			String payType = recordStr.substring(16, recordStr.length());
			if (record.equalsIgnoreCase(Data.sh_ljid)) {
				int paystatus = Integer.parseInt(payType);
			}
		}
	}

	/**
	 * 查询余额
	 * 
	 * @param connectType
	 *            连接类型
	 * @param macAddr
	 *            手环充值参数
	 */
	private void queryBalance(int connectType, String macAddr) {
		// Runs the library balance query for the given code; on success the result is cached for
		// the current channel and shown, and on failure the library message is toasted.
		BalanceUtil.queryBalance(activity, this, connectType, macAddr, null,
				true, new BalanceCallbackInterface() {

					@Override
					public void onSuccess(String message, String sh_balance,
							String sh_cardNum, String thresholdValue) {
						// Card numbers longer than 15 characters are cut to their last 10; a
						// 19-character number keeps characters 9 to 18.
						if (!TextUtils.isEmpty(sh_cardNum)
								&& sh_cardNum.length() > 15) {
							sh_cardNum = sh_cardNum.substring(
									sh_cardNum.length() - 10,
									sh_cardNum.length());
						}
						Log.i("TEST", "thresholdValue = " + thresholdValue);
						if (!TextUtils.isEmpty(connect_type)) {
							if (connect_type.equals("1")) {
								// 刷刷
								Data.sh_balance = sh_balance;
								Data.sh_cardNum = sh_cardNum;
								Data.PutString("sh_balance", Data.sh_balance);
							} else if (connect_type.equals("2")) {
								// 握奇
								Data.wq_balance = sh_balance;
								Data.wq_cardNum = sh_cardNum;
								Data.PutString("wq_balance", Data.wq_balance);
							} else if (connect_type.equals("3")) {
								// 内卡
								Data.oma_balance = sh_balance;
								Data.oma_cardNum = sh_cardNum;
								Data.PutString("oma_balance", Data.oma_balance);
							} else if (connect_type.equals("4")) {
								// nfc
								Data.nfc_balance = sh_balance;
								Data.nfc_cardNum = sh_cardNum;
								Data.PutString("nfc_balance", Data.nfc_balance);
							} else if (connect_type.equals("5")) {
								// 手环充值
								Data.linklove_balance = sh_balance;
								Data.linklove_cardNum = sh_cardNum;
								Data.PutString("linklove_balance",
										Data.linklove_balance);
							}
						}
						// The labels take the callback values even when connect_type matched no
						// branch and nothing was cached.
						ye_text.setText(sh_balance + " 元");
						ye_text_cardNum.setText("卡号：" + sh_cardNum);
					}

					@Override
					public void onFail(String message) {
						Toast.makeText(Activity_shuashua_main_view.this, message, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 查询记录
	 * 
	 * @param connectType
	 *            连接类型
	 * @param macAddr
	 *            手环充值参数
	 */
	private void queryRecord(int connectType, String macAddr) {

		RecordUtil.recordQuery(activity, this, connectType, macAddr, true,
				new RecordCallbackInterface() {

					@Override
					public void onSuccess(String message,
							List<Map<String, Object>> list_record) {
						// Records open in Shuashua_jl only when at least one entry is returned; a
						// null or empty list shows a "no records" toast instead.
						if (list_record != null && list_record.size() > 0) {
							// 交易记录
							RecordQuery recordQuery = new RecordQuery();
							recordQuery.setList_record(list_record);
							Intent shuashua_jlIntent = new Intent(mContext,
									Shuashua_jl.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("recordQuery", recordQuery);
							shuashua_jlIntent.putExtras(bundle);
							startActivity(shuashua_jlIntent);
						} else {
							Toast.makeText(Activity_shuashua_main_view.this,
									"暂无记录", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFail(String message) {
						Toast.makeText(Activity_shuashua_main_view.this,
								message, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 充值
	 * 
	 * @param connectType
	 *            连接类型
	 * @param settingNo
	 *            手环充值参数
	 */
	private void recharge(int connectType, String settingNo) {
		// The user id comes from the field, which is set by case 5 or by startRecharge before this
		// call.
		RechargeUtil.recharge(this, connectType, settingNo, userid, new RechargeCallbackInterface() {

			@Override
			public void onSuccess(String message) {
				Toast.makeText(Activity_shuashua_main_view.this, "充值成功",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String message) {
				Toast.makeText(Activity_shuashua_main_view.this,
						message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Asks for a band MAC and, if it is well formed, saves it as "linklove_mac" and resumes the
	 * action picked by typeCode: 1 balance, 2 records, 3 recharge, all with code 204.
	 */
	private void showInputMac(final int typeCode) {
		final DialogCollections mDialogCollections = new DialogCollections(this);
		mDialogCollections.setDialogText("请输入手环设备号!");
		mDialogCollections.setDialogListener(new DialogListener() {

			@Override
			public void positive(Object... params) {
				String lk_mac = mDialogCollections.getInputMac();
				Log.i("LNIK", "lk_mac length = " + lk_mac.length());
				// A valid entry must be 17 characters and split on ':' into 6 groups of 2
				// characters each, so "AA:BB:CC:DD:EE:FF" passes; the characters themselves are
				// not checked to be hex.
				if (lk_mac.length() == 17) {
					String[] macList = lk_mac.split(":");
					// isMac starts from the group count, and the loop can only clear it, so a
					// single group of the wrong length rejects the whole address.
					boolean isMac = macList.length == 6;
					for (int i = 0; i < macList.length; i++) {
						String strMac = macList[i];
						if (strMac.length() == 2) {
							Log.i("LNIK",
									"strMac length = " + strMac.length()
											+ " strMac toString = "
											+ strMac.toString());
						} else {
							isMac = false;
						}
					}
					if (isMac) {
						LNTReData.putString("linklove_mac", lk_mac);
						if (typeCode == 1) {
							queryBalance(204, lk_mac);
						} else if (typeCode == 2) {
							queryRecord(204, lk_mac);
						} else if (typeCode == 3) {
							recharge(204, lk_mac);
						}
					} else {
						ShowToast.showToast(Activity_shuashua_main_view.this, "手环设备号格式不正确");
					}
				} else {
					ShowToast.showToast(Activity_shuashua_main_view.this, "手环设备号长度不正确");
				}
			}

			// Cancelling saves nothing and does not resume the pending action.
			@Override
			public void negative() {

			}
		});
		mDialogCollections.showInputMac();
	}
}
