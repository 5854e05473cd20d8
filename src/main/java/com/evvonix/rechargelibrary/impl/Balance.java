/*
 * Runs a balance query against one of several reader devices, chosen by typeCode, and a separate
 * card-type query over the generic BLE connection. Each public query method stores its arguments
 * in fields, checks Bluetooth through setBluetooth, then starts a connection. The connection
 * callbacks and worker threads post numbered messages to the Handler fields, which step through
 * the commands in zl_str, parse replies and end by calling the balance or card-type callback.
 * State is split between instance fields, which each query overwrites, and static LNTReData fields
 * that hold the device, connection objects, stored MACs and card ids. After onClose sets activity
 * to null, the handlers stop acting on replies.
 */
package com.evvonix.rechargelibrary.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;
import cn.symenia.quinticble.QuinticException;

import com.evvonix.connectfactorylibrary.ConnectReturnImpl;
import com.evvonix.nfclibrary.iso.PublicInfo;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.garbebex.sharkey.business.Business;

/**
 * Holds one query at a time. The handlers read these fields when a message arrives, so starting
 * another query on the same instance sends the earlier query's pending messages to the new
 * callbacks and dialogs.
 */
public class Balance implements CloseCallbackInterface {

	/**
	 * Doubles as a liveness check: the handlers and the device-search callbacks skip their work
	 * once onClose has set it to null.
	 */
	private Activity activity;

	private Context context;

	/**
	 * When false, mDialogWaitShow and mDialogWaitDismiss do nothing, so no wait dialog ever
	 * appears.
	 */
	private boolean isShowing;

	/**
	 * One dialog serves every prompt. Each prompt sets its own text and listener before showing,
	 * replacing the previous ones.
	 */
	private DialogCollections mDialogShConnect;

	public  BalanceCallbackInterface balanceCallback;

	/**
	 * queryBleCardType sets this and nothing here clears it. From then on, on this instance,
	 * message 209 and a refused Bluetooth prompt both take the card-type path.
	 */
	public  BleCardTypeCallBack bleCardTypeCallBack;

	/**
	 * Picks the route: 200, 202, 203 and 204 each have a branch in queryBalance. Values above 204
	 * use the generic BLE connection, keyed in preferences as typeCode + "_mac".
	 */
	private int typeCode = 0;

	/**
	 * Loaded from the "mac" preference. When it is empty, findDevice asks the user to confirm the
	 * first device the search returns.
	 */
	private String MAC;

	private DialogWait mDialogWait;

	/**
	 * Commands the handler sends one by one on the typeCode 200 path. Slot 5 is filled and read
	 * only when flag is true.
	 */
	public byte[][] zl_str = new byte[6][];

	/**
	 * Index of the command sent when the next 102 reply arrives. Case 101 sends slot 0 directly,
	 * so counting starts at 1, and it is reset to 1 after each finished query.
	 */
	private int content = 1;

	/**
	 * When true, a sixth command is sent and the extra "value" part is parsed and passed to
	 * onSuccess. When false, that argument is null or "-".
	 */
	private boolean flag = false;
	
	private ConnectImplUtil mConnectImplUtil;

	/**
	 * 查询余额
	 */
	public void queryBalance(final Activity activity, final Context context,
			final int typeCode, boolean flag, boolean isShowing,
			BalanceCallbackInterface balanceCallback) {
		this.activity = activity;
		this.context = context;
		this.typeCode = typeCode;
		this.isShowing = isShowing;
		this.flag = flag;
		this.balanceCallback = balanceCallback;
		// Registers this instance as BalanceUtil's static close target, so onClose can later
		// detach it.
		BalanceUtil.closeInterface = this;
		// Must be reset before the exchange starts, because the 102 case uses it to pick the next
		// command slot.
		content = 1;
		mConnectImplUtil = new ConnectImplUtil();
		mDialogWait = new DialogWait(context);
		mDialogShConnect = new DialogCollections(context);
		// The factory and preferences are kept static in LNTReData, so helper classes and later
		// queries share them.
		LNTReData.quinticDeviceFactory = QuinticDeviceFactory
				.getInstance(context);
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				context.MODE_PRIVATE);
		// the band's balance commands, as the other readers send them (ConnectImplUtil.getBalance)
		byte[] zl1 = new byte[] {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
		byte[] zl2 = new byte[] {0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
		byte[] zl3 = new byte[] {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
		byte[] zl4 = new byte[] {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3};
		byte[] zl5 = new byte[] {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};
		byte[] zl6 = new byte[] {0x00, (byte) 0xB2, 0x18, 0x40, 0x00};
		this.zl_str[0] = zl1;
		this.zl_str[1] = zl2;
		this.zl_str[2] = zl3;
		this.zl_str[3] = zl4;
		this.zl_str[4] = zl5;
		// When flag is false, slot 5 keeps whatever an earlier call left there, but the handler
		// never reads it.
		if (flag) {
			this.zl_str[5] = zl6;
		}
		// If an earlier search already stored a device, it is powered on directly. The command
		// exchange then continues in the handler, where case 101 sends slot 0.
		if (typeCode == 200) {
			MAC = LNTReData.mShared.getString("mac", "");
			// Turns a null stored value into the empty string that findDevice and its callback
			// test for.
			if (TextUtils.isEmpty(MAC)) {
				MAC = "";
			}
			// When Bluetooth is off, setBluetooth returns false. The flow resumes later through
			// message 209, once the user allows Bluetooth to be enabled.
			if (setBluetooth(activity, context)) {
				if (LNTReData.device == null) {
					findDevice(context, MAC);
				} else {
					mDialogWait.setTips("");
					mDialogWaitShow();
					PowerUtil.PowerOn(context, handler, activity);
				}
			}
		} else if (typeCode == 202) {
			PayControl mPayControl = new PayControl(context);
			// If the check fails, the method returns without calling any callback.
			if (!mPayControl.checkUpdateInfo("com.garbebex.sharkeyII")) {
				return;
			}
			if (setBluetooth(activity, context)) {
				mDialogWait.setTips("");
				mDialogWaitShow();
				// With no Business object, the watch is connected first. The handler's case 301
				// performs the same bleState check as the else branch below.
				if (LNTReData.business == null) {
					WatchUtil.connectWatch(context, handler);
				} else {
					if (LNTReData.business.bleState()) {
						WatchUtil.getWatchBalance(handler, flag);
					} else {
						mDialogWaitDismiss();
						// The watch link is not active, so the user is offered to start the watch
						// app instead of getting a callback.
						showStartAppDialog();
					}
				}
			}
		} else if (typeCode == 203) {
			// This path skips setBluetooth. A connect exception is reported through onFail, and
			// case 109 of the handler continues the query.
			try {
				OMAUtil.connect(context, handler);
			} catch (Exception e) {
				e.printStackTrace();
				balanceCallback.onFail("");
			}
		}else if(typeCode==204){
			LNTReData.LINKLOVE_MAC = LNTReData.mShared.getString("linklove_mac", "");
			// A LinkLove query needs a MAC saved by an earlier successful connection. Without one
			// it fails at once, before any dialog is shown.
			if (TextUtils.isEmpty(LNTReData.LINKLOVE_MAC)) {
				balanceCallback.onFail("");
				return;
			}
			if (setBluetooth(activity, context)) {
				mDialogWait.setTips("");
				mDialogWaitShow();
				// An existing connection is reused, which skips the connect step and its retry
				// dialog.
				boolean state=mConnectImplUtil.linkLoveConnectState();
				if (!state) {
					connectLinkLove();
				}else {
					queryBalance();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean setBluetooth(final Activity activity,
			final Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) activity
				.getSystemService(Activity.BLUETOOTH_SERVICE);
		final BluetoothAdapter mBluetoothAdapter = bluetoothManager
				.getAdapter();
		// Returns true only when the API level is at least 18, an adapter exists and it is
		// enabled. Every other case returns false.
		if (LNTReData.getSDKVersionNumber() < 18) {
			showToast(context, "此功能要求 Android 4.3以上版本");
			return false;
		}
		if (mBluetoothAdapter == null) {
			showToast(context, "该设备不支持蓝牙");
			return false;
		}
		// When Bluetooth is disabled, the method shows the prompt and returns false at once.
		// Everything after that runs in the listener.
		if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
			if (!mBluetoothAdapter.isEnabled()) {
				mDialogShConnect.setDialogText("必须开启手机蓝牙，是否允许?");
				mDialogShConnect.setDialogListener(new DialogListener() {
					@Override
					public void positive(final Object... datas) {
						mDialogWait.setTips("正在开启蓝牙...");
						mDialogWaitShow();
						// enable() returns before the adapter is on. The thread below polls
						// isEnabled without pausing until it reports true, then posts 209 so the
						// handler restarts the connection step on its own thread.
						mBluetoothAdapter.enable();
						new Thread(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(activity.BLUETOOTH_SERVICE);
								final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
								while (true) {
									LNTReData.LntLog("", "isopen = "+ mBluetoothAdapter.isEnabled());
									if (mBluetoothAdapter.isEnabled()) {
										break;
									}
								}
								LNTReData.LntLog("", "msg.what = 202");

								Message msg = new Message();
								msg.what = 209;
								handler.sendMessage(msg);
							}
						}).start();
					}

					@Override
					public void negative() {
						// A refused prompt goes to the card-type callback if one was ever set, and
						// otherwise to the balance callback.
						if (bleCardTypeCallBack != null) {
							bleCardTypeCallBack.onFail("手环连接失败");
						} else {
							balanceCallback.onFail("手环连接失败");
						}
					}
				});
				if (mDialogShConnect != null && !mDialogShConnect.isShowing()) {
					try {
						mDialogShConnect.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built this Balance. Worker
	 * threads and SDK callbacks post here to get back to that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			// After onClose, replies are ignored, and the only action left is dropping the static
			// Business object.
			if(activity!=null){
				switch (msg.what) {
				case 101:
					LNTReData.LntLog("", "");
					PowerUtil.Transmission(zl_str[0], handler, activity,
							context, "balance", 0);
					break;
				case 102:
					// Trace with flag false, so lenth is 5: replies at content 1 to 4 send slots 1
					// to 4 and raise content to 5. The next reply sends nothing and enters the
					// content == 5 block, which reports success. With flag true, the reply at
					// content 5 also sends slot 5 and raises content to 6. The reply at 6 then
					// goes to the value branch.
					int lenth = flag ? 6 : 5;
					if (content < lenth) {
						LNTReData.LntLog("", "send  " + content);
						PowerUtil.Transmission(zl_str[content], handler,
								activity, context,
								"balance", content);
					}

					if (content == 5) {

						String data = (String) msg.obj;
						// Drops the reply's last four characters before parsing, so the reply must
						// be at least four characters long. With flag true, the parsed type is
						// computed but not used.
						String str = data.substring(0, data.length() - 4);
						String type = LNTReData.sh_log_cost(str);
						if (!flag) {

							// Powers the band off before reporting, then resets content so the
							// next query starts from slot 1.
							PowerUtil.PowerOff(context, handler, activity);
							balanceCallback.onSuccess("SUCCESS",
									type, LNTReData.sh_ljid,
									null);

							LNTReData.LntLog("", "\ufffd\ufffd\ufffd" + type);
							content = 1;
							mDialogWaitDismiss();
							return;
						}
					}
					if (flag && content == 6) {
						String datas = (String) msg.obj;
						// parseStr needs the reply in "balance&value" form. If it does not match,
						// value is null while onSuccess still reports "-" as the balance.
						String value = parseStr(datas, "value", flag);
						PowerUtil.PowerOff(context, handler, activity);
						balanceCallback.onSuccess("SUCCESS",
								"-", LNTReData.sh_ljid,
								value);
						LNTReData.LntLog("", "\ufffd\ufffd\ufffd" + "-");
						content = 1;
						mDialogWaitDismiss();
					} else {
						content++;
					}
					break;
				case 103:
					// Cases 103 and 106 both end the query with onFail. Cases 104 and 105 are
					// ignored.
					balanceCallback.onFail("");
					mDialogWaitDismiss();
					break;
				case 104:
					break;
				case 105:

					break;
				case 106:
					LNTReData.LntLog("", "");
					mDialogWaitDismiss();
					balanceCallback.onFail("");
					break;

				case 109:
					try {
						// Communication has to be opened before the balance read. Either step
						// throwing ends in a toast and onFail.
						OMAUtil.openCommunication();
						OMAUtil.getBalance(handler, flag);
					} catch (Exception e) {
						Toast.makeText(context, "", 1).show();
						balanceCallback.onFail("");
					}
					break;
				case 209:
					// The card-type callback takes priority over typeCode here. The typeCode >=
					// 204 branch is reached only for values above 204.
					if (bleCardTypeCallBack != null) {
						mDialogWaitDismiss();
						connectBleCardType(typeCode);
					} else if (typeCode == 200) {
						findDevice(context, MAC);
					} else if (typeCode == 202) {
						mDialogWaitDismiss();
						WatchUtil.connectWatch(context, handler);
					} else if (typeCode == 204) {
						mDialogWaitDismiss();
						connectLinkLove();
					} else if (typeCode >= 204) {
						mDialogWaitDismiss();
						connectBle(typeCode);
					}
					break;
				case 301:
					// Reads LNTReData.business without a null check, so this case relies on the
					// watch connection having set it.
					if (LNTReData.business.bleState()) {
						WatchUtil.getWatchBalance(handler, flag);
					} else {
						mDialogWaitDismiss();
						showStartAppDialog();
					}
					break;
				case 306: {
					LNTReData.LntLog("LINK", "");
					mDialogWaitDismiss();
					// Expects "balance&value" text. The balance is the part before the first "&",
					// and value is parsed only when flag is true.
					String data = (String) msg.obj;
					String balance = parseStr(data, "balance", flag);
					String value = null;
					if(flag){
						value = parseStr(data, "value", flag);
					} 
					Business bus =  LNTReData.business;
					String ljid = LNTReData.wq_ljid;
					// The card id comes from the static field of the path used: 203 uses oma_ljid
					// after closing OMA, 204 uses linklove_ljid after powering off, above 204 uses
					// ble_ljid, and any other code uses wq_ljid.
					if(typeCode == 203){
						OMAUtil.closeConnect();
						ljid = LNTReData.oma_ljid;
					}else if(typeCode == 204){
						Log.i("LINK", LNTReData.connectFactoryImpl
								.powerOff()
								+ "");
						closeLinklove();
						ljid = LNTReData.linklove_ljid;
					}else if(typeCode > 204){
						ljid = LNTReData.ble_ljid;
					}
					balanceCallback.onSuccess("SUCCESS", balance, ljid,
							value);
					
					break;
				}
				case 307: {
					mDialogWaitDismiss();
					Business bus =  LNTReData.business;
					// Closes whichever connection the typeCode used, then reports failure.
					// closeLinklove and closeBle close only when LNTReData.closeConnect is set.
					if(typeCode == 203){
						OMAUtil.closeConnect();
					}else if(typeCode == 204){
						closeLinklove();
					}else if(typeCode > 204){
						closeBle(typeCode);
					}
					balanceCallback.onFail("");
					break;
				}
				default:
					break;
				}

			}else{
				if(LNTReData.business!=null){
					LNTReData.business = null;
				}
			}
		};
	};

	// 获取peripheral 设备并连接
	public void findDevice(final Context context, String mac) {
		// Searches through the shared factory. Results come back on SDK threads and are moved to
		// the UI thread before any dialog is touched.
		LNTReData.LntLog("", "\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd    MAC\ufffd\ufffd" + mac);
		mDialogWait.setTips("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd...");
		mDialogWaitShow();
		QuinticCallback<QuinticDevice> quinticCallback = new QuinticCallback<QuinticDevice>() {

			@Override
			public void onComplete(final QuinticDevice result) {
				super.onComplete(result);
				if(activity!=null){

					// Storing the device lets the next typeCode 200 query skip the search and
					// power on directly.
					LNTReData.device = result;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Tests the MAC field, not the mac argument. Even a retry with an
							// empty argument skips confirmation when a MAC was loaded from
							// preferences.
							if (TextUtils.isEmpty(MAC)) {
								// Flashes the found device's LED so the user can tell which device
								// to confirm.
								led_show(activity, result);
								mDialogWaitDismiss();
								mDialogShConnect
								.setDialogListener(new DialogListener() {
									@Override
									public void positive(Object... objects) {
										mDialogWait.setTips("");
										mDialogWaitShow();
										// On confirmation, the address is trimmed and saved as
										// "mac", so later queries search only for this device.
										LNTReData.MAC = LNTReData.device.getAddress().trim();
										LNTReData.putString("mac",LNTReData.MAC);
										PowerUtil.PowerOn(context, handler,
												activity);
									}

									@Override
									public void negative() {
										// Rejecting starts a new unfiltered search, which again
										// returns the first device found.
										findDevice(context, "");
									}
								});
								mDialogShConnect.setDialogText("");
								if (mDialogShConnect != null
										&& !mDialogShConnect.isShowing()) {
									try {
										mDialogShConnect.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								mDialogWait.setTips("");
								mDialogWaitShow();
								LNTReData.MAC = LNTReData.device.getAddress().trim();
								LNTReData.putString("mac",LNTReData.MAC);
								PowerUtil.PowerOn(context, handler, activity);
							}
						}
					});
				}
			}

			@Override
			public void onError(QuinticException e) {
				super.onError(e);
				if(activity!=null){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDialogWaitDismiss();
							mDialogShConnect
							.setDialogText("\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
							mDialogShConnect
							.setDialogListener(new DialogListener() {
								@Override
								public void positive(Object... objects) {
									// A retry searches again using the stored MAC, which is empty
									// when none has been confirmed.
									findDevice(context, MAC);
								}

								@Override
								public void negative() {
									mDialogWaitDismiss();
									balanceCallback.onFail("");
								}
							});

							if (mDialogShConnect != null
									&& !mDialogShConnect.isShowing()) {
								try {
									mDialogShConnect.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		};
		if (mac == null || mac.isEmpty()) {
			// 如果传的参数为 null 会返回第一个搜索到的设备.
			LNTReData.quinticDeviceFactory.findDevice(quinticCallback);
		} else {
			// 只取与mac 地址相同的设备.
			LNTReData.quinticDeviceFactory.findDevice(mac, quinticCallback);
		}
	}

	// 让设备闪烁LED
	private void led_show(final Activity activity, final QuinticDevice result) {
		// All three callbacks post empty runnables, so the flash outcome never changes the flow.
		result.flashLed(new QuinticCallback<Void>() {
			@Override
			public void onComplete(Void result) {
				super.onComplete(result);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(QuinticException e) {
				super.onError(e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress) {
				super.onProgress(progress);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}

	private void showToast(Context context, String msg) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(context, msg, 1).show();
	}

	/**
	 * Dismisses only when dialogs are enabled and the wait dialog is up, so extra calls do
	 * nothing.
	 */
	private void mDialogWaitDismiss() {
		if (isShowing && mDialogWait.isShowing()) {
			mDialogWait.dismiss();
		}
	}

	private void mDialogWaitShow() {
		if (isShowing && !mDialogWait.isShowing()) {
			mDialogWait.show();
		}
	}

	/**
	 * Splits on "&". A type ending in "balance" returns the first part, a type ending in "value"
	 * decodes the second part, and any other type returns "-". Any exception, such as a missing
	 * "&" or a short string, returns null.
	 */
	private String parseStr(String data, String type, boolean flag) {
		String re = null;
		String[] strs;
		try {
			if (type.endsWith("balance")) {
				strs = data.split("&");
				re = strs[0];
			} else if (type.endsWith("value")) {
				strs = data.split("&");
				String str = strs[1];
				// The value part must end in "9000", or null is returned. Example: "0000001234" +
				// "0A1B2C" + "9000" keeps characters 6 to 9 as "1234" and turns each hex pair into
				// decimal, giving "1234&10&27&44".
				if (str.substring(str.length() - 4, str.length()).equals(
						"9000")) {
					String value = str.substring(6, 10);
					String a = str.substring(10, 12);
					String b = str.substring(12, 14);
					String c = str.substring(14, 16);
					String aw = Integer.parseInt(a, 16) + "";
					String bw = Integer.parseInt(b, 16) + "";
					String cw = Integer.parseInt(c, 16) + "";
					re = value + "&" + aw + "&" + bw + "&" + cw;
				}
			} else {
				re = "-";
			}
		} catch (Exception e) {
			re = null;
		}
		return re;
	}

	private void showStartAppDialog() {
		mDialogShConnect
		.setDialogText("");
		mDialogShConnect.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... objects) {
				// Starting the watch app is left to the user, and this query reports no result
				// either way.
				WatchUtil.startWatchApp(context);
			}

			@Override
			public void negative() {
				// Dropping Business makes the next typeCode 202 query reconnect the watch rather
				// than check a stale link.
				LNTReData.business = null;
			}
		});
		if (mDialogShConnect != null && !mDialogShConnect.isShowing()) {
			try {
				mDialogShConnect.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void connectLinkLove() {
		// The state is read only for the log. A connection is attempted whatever it says.
		boolean mboolean = (Boolean) LNTReData.connectFactoryImpl.getConnectState();
		LNTReData.LntLog("LINK", mboolean+"");
			LNTReData.connectFactoryImpl.connection(context,
					LNTReData.LINKLOVE_MAC, new ConnectReturnImpl() {
						@Override
						public void connectResult(boolean state, String mac) {
							if (state) {
								// The MAC returned by a successful connection replaces the stored
								// one, and the balance read follows on a worker thread.
								LNTReData.putString("linklove_mac", mac);
								queryBalance();
							} else {
								mDialogWaitDismiss();
								// 连接失败弹出是否重连
								mDialogShConnect.setDialogText("");
								mDialogShConnect
										.setDialogListener(new DialogListener() {
											@Override
											public void positive(Object... objects) {
												mDialogWait.setTips("");
												mDialogWaitShow();
												// A retry reopens the wait dialog and repeats the
												// same connection. Each failure shows the prompt
												// again until the user declines.
												connectLinkLove();
											}

											@Override
											public void negative() {
												balanceCallback.onFail("");
											}
										});
								if (mDialogShConnect != null
										&& !mDialogShConnect.isShowing()) {
									try {
										mDialogShConnect.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						}
					});
	}

	private void connectBle(final int typeCode) {
		LNTReData.connectFactoryImpl.connection(context,
				LNTReData.mShared.getString(typeCode + "_mac", ""), new ConnectReturnImpl() {
					@Override
					public void connectResult(boolean state, String mac) {
						if (state) {
							LNTReData.putString(typeCode + "_mac", mac);
							queryBleBalance(typeCode);
						} else {
							mDialogWaitDismiss();
							// 连接失败弹出是否重连
							mDialogShConnect.setDialogText("连接失败是否重连");
							mDialogShConnect
									.setDialogListener(new DialogListener() {
										@Override
										public void positive(Object... objects) {
											mDialogWait.setTips("正在查询请稍候...");
											mDialogWaitShow();
											connectBle(typeCode);
										}

										@Override
										public void negative() {
											if(balanceCallback!=null){
												balanceCallback.onFail("");
											}
										}
									});
							if (mDialogShConnect != null
									&& !mDialogShConnect.isShowing()) {
								try {
									mDialogShConnect.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				});
	}

	
	/**
	 * Receives the failure from the LinkLove queryBalance thread, so the dialog, the disconnect
	 * and onFail all run on the handler's thread.
	 */
	private Handler powerOn = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mDialogWaitDismiss();
			mConnectImplUtil.closeLinkLoveConnect(context);
			balanceCallback.onFail("");
		};
	};

	private void closeLinklove() {
		Log.i("LINK", "LNTReData.closeConnect = "
				+ LNTReData.closeConnect);
		// When closeConnect is false, the connection stays open for the next query to reuse.
		if (LNTReData.closeConnect) {
			mConnectImplUtil.closeLinkLoveConnect(context);
		}
	}
	
	private void closeBle(int typeCode){
		if (LNTReData.closeConnect) {
			mConnectImplUtil.closeConnect(context, typeCode);
		}
	}
	
	/**
	 * Powers the device on off the UI thread. True continues with getBalance, whose replies reach
	 * the main handler. False closes the link if it is open and posts a failure to powerOn. A null
	 * result posts nothing.
	 */
	private void queryBalance(){
		 new Thread(new Runnable() {
				@Override
				public void run() {
					Object o = LNTReData.connectFactoryImpl.powerOn();
					LNTReData.LntLog("LINK", o+"");
					if (o != null) {
						boolean msg = (Boolean) o;
						if (msg) {
							mConnectImplUtil.getBalance(handler,msg);
						}else{
							boolean mboolean = mConnectImplUtil.linkLoveConnectState();
							if (mboolean) {
								mConnectImplUtil.closeLinkLoveConnect(context);
							}
							Message msgg = new Message();
							powerOn.sendMessage(msgg);
						}
					}
				}
			}).start();
	}

	/**
	 * msg.what carries the typeCode, so closeConnect knows which connection to close.
	 */
	private Handler powerOnHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mDialogWaitDismiss();
			mConnectImplUtil.closeConnect(context, msg.what);
			if(balanceCallback!=null){
				balanceCallback.onFail("");
			}
		};
	};
	
	/**
	 * Same steps as the LinkLove variant, but for the generic BLE connection. The typeCode travels
	 * in the failure message.
	 */
	private void queryBleBalance(final int typeCode){
		 new Thread(new Runnable() {
				@Override
				public void run() {
					Object o = LNTReData.connectFactoryImpl.powerOn();
					LNTReData.LntLog("LINK", o+"");
					if (o != null) {
						boolean msg = (Boolean) o;
						if (msg) {
							mConnectImplUtil.getBleBalance(handler,msg,typeCode);
						}else{
							boolean mboolean = mConnectImplUtil.connectState();
							if (mboolean) {
								mConnectImplUtil.closeConnect(context, typeCode);
							}
							Message msgg = new Message();
							msgg.what = typeCode;
							powerOnHandler.sendMessage(msgg);
						}
					}
				}
			}).start();
	}
	
	public void queryBleBalance(final Activity activity, final Context context,
			final int typeCode, boolean flag, boolean isShowing,
			BalanceCallbackInterface balanceCallback) {
		this.activity = activity;
		this.context = context;
		this.typeCode = typeCode;
		this.isShowing = isShowing;
		this.flag = flag;
		this.balanceCallback = balanceCallback;
		// Unlike queryBleCardType, this registers for onClose and does not reset content or the
		// Quintic factory.
		BalanceUtil.closeInterface = this;
		mConnectImplUtil = new ConnectImplUtil();
		mDialogWait = new DialogWait(context);
		mDialogShConnect = new DialogCollections(context);
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				context.MODE_PRIVATE);
		// Empty arrays replace any commands an earlier typeCode 200 query left in zl_str.
		byte[] zl1 = new byte[] {};
		byte[] zl2 = new byte[] {};
		byte[] zl3 = new byte[] {};
		byte[] zl4 = new byte[] {};
		byte[] zl5 = new byte[] {};
		byte[] zl6 = new byte[] {};
		this.zl_str[0] = zl1;
		this.zl_str[1] = zl2;
		this.zl_str[2] = zl3;
		this.zl_str[3] = zl4;
		this.zl_str[4] = zl5;
		if (flag) {
			this.zl_str[5] = zl6;
		}
		
		if (setBluetooth(activity, context)) {
			mDialogWait.setTips("正在查询请稍候...");
			mDialogWaitShow();
			// An existing generic connection is reused, and the balance read starts right away.
			boolean mboolean = mConnectImplUtil.connectState();
			if (!mboolean) {
				connectBle(typeCode);
			}else{
				queryBleBalance(typeCode);
			}
		}
	}
	
	public void queryBleCardType(final Activity activity, final Context context,
			final int typeCode, boolean isShowing,
			BleCardTypeCallBack bleCardTypeCallBack) {
		this.activity = activity;
		this.context = context;
		this.typeCode = typeCode;
		this.isShowing = isShowing;
		// Sets only the card-type callback. balanceCallback and the onClose registration keep
		// their earlier values.
		this.bleCardTypeCallBack = bleCardTypeCallBack;
		mConnectImplUtil = new ConnectImplUtil();
		mDialogWait = new DialogWait(context);
		mDialogShConnect = new DialogCollections(context);
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				context.MODE_PRIVATE);
		if (setBluetooth(activity, context)) {
			mDialogWait.setTips("正在查询请稍候...");
			mDialogWaitShow();
			boolean mboolean = mConnectImplUtil.connectState();
			if (!mboolean) {
				connectBleCardType(typeCode);
			}else{
				queryCardType(typeCode);
			}
		}
	}
	
	private void connectBleCardType(final int typeCode) {
		// Same connect-and-retry pattern as connectBle, but success leads to the card-type read
		// and a decline goes to the card-type callback.
		LNTReData.connectFactoryImpl.connection(context,
				LNTReData.mShared.getString(typeCode + "_mac", ""), new ConnectReturnImpl() {
					@Override
					public void connectResult(boolean state, String mac) {
						if (state) {
							LNTReData.putString(typeCode + "_mac", mac);
							queryCardType(typeCode);
						} else {
							mDialogWaitDismiss();
							// 连接失败弹出是否重连
							mDialogShConnect.setDialogText("连接失败是否重连");
							mDialogShConnect
									.setDialogListener(new DialogListener() {
										@Override
										public void positive(Object... objects) {
											mDialogWait.setTips("正在查询请稍候...");
											mDialogWaitShow();
											connectBleCardType(typeCode);
										}

										@Override
										public void negative() {
											if(bleCardTypeCallBack!=null){
												bleCardTypeCallBack.onFail("");
											}
										}
									});
							if (mDialogShConnect != null
									&& !mDialogShConnect.isShowing()) {
								try {
									mDialogShConnect.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				});
	}
	
	
	private void queryCardType(final int typeCode){
		 new Thread(new Runnable() {
				@Override
				public void run() {
					Object o = LNTReData.connectFactoryImpl.powerOn();
					if (o != null) {
						boolean msg = (Boolean) o;
						if (msg) {
							// Only when the check passes and the card type is 03, 04, 05 or 06
							// does this method post a result. For other outcomes, nothing is
							// posted from here.
							if (mConnectImplUtil.checkBleCardType2(mHandler)) {
								String type = mConnectImplUtil.ctp;
								if (type.equals("03") || type.equals("04")
										|| type.equals("05") || type.equals("06")) {
									PublicInfo publicInfo = mConnectImplUtil.publicInfo;
									// The application number is copied into the BLE and NFC id
									// fields, and the type is kept in nfc_ctp. The 406 handler
									// reads these fields.
									LNTReData.ble_ljid = publicInfo.applicationNo;
									LNTReData.nfc_ljid = publicInfo.applicationNo;
									LNTReData.nfc_ctp = type;
									
									Message mMessage = new Message();
									mMessage.what = 406;
									// Carries "applicationNo:type", for example "1234:03". The 406
									// case does not pass this text on.
									mMessage.obj = publicInfo.applicationNo+":"+type;
									mHandler.sendMessage(mMessage);
								} 
							}
						}else{
							
							boolean mboolean = mConnectImplUtil.connectState();
							if (mboolean) {
								mConnectImplUtil.closeConnect(context, typeCode);
							}
							Message msgg = new Message();
							msgg.what = typeCode;
							// A power-on failure goes through powerCardHandler, so it is reported
							// on the handler's thread with the typeCode to close.
							powerCardHandler.sendMessage(msgg);
						}
					}
				}
			}).start();
	}
	
	private Handler powerCardHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mDialogWaitDismiss();
			mConnectImplUtil.closeConnect(context, msg.what);
			if(bleCardTypeCallBack!=null){
				bleCardTypeCallBack.onFail("");
			}
		};
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once onClose has run, card-type messages are dropped without any callback.
			if(activity!=null)
            switch (msg.what) {
            case 406:
            	mDialogWaitDismiss();
            	String s = (String) msg.obj;
    			if(bleCardTypeCallBack!=null){
    				bleCardTypeCallBack.onSuccess("SUCCESS", LNTReData.ble_ljid, LNTReData.nfc_ctp);
    			}
            	break;
            case 407:
            	mDialogWaitDismiss();
            	// Case 407 closes the generic connection, subject to LNTReData.closeConnect,
            	// before reporting failure.
            	closeBle(typeCode);
            	if(bleCardTypeCallBack!=null){
    				bleCardTypeCallBack.onFail("");
    			}
            	break;
            default:
                break;
            }
        }
	};

	@Override
	public void onClose() {
		// Nulling activity stops both handlers and the search callbacks from acting on late
		// replies.
		activity = null;
		if (LNTReData.business != null) {
		LNTReData.business = null;
		}
		if (LNTReData.device != null) {
		// With the device cleared, the next typeCode 200 query searches for a device again.
		LNTReData.device = null;
		}
		LNTReData.LntLog("", "activity  close ");
	}

}
