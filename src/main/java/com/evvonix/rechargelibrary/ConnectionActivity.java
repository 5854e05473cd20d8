/*
 * Connects one kind of card carrier, chosen by the "connection_type" extra, reads its card number,
 * shows a pending-order prompt and hands off to RechargeActivity with a recharge type. The
 * carriers are: a Quintic Bluetooth device (200), an NFC card read through foreground dispatch
 * (201), a Business-based device driven by WatchUtil (202), an OMAUtil card (203), and
 * connectFactoryImpl devices (204 and above). onCreate stores the code, builds the views, dialogs
 * and shared preferences in init, wires the buttons, then dispatches to a link method. Results
 * come back as Messages on four Handlers (handler, mHandler, powerOn, powerBleOn), which switch on
 * message codes and update the views. Card ids, the login user, the connected device and the
 * preferences live in static LNTReData fields shared with the recharge screens.
 */
package com.evvonix.rechargelibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;
import cn.symenia.quinticble.QuinticException;

import com.evvonix.connectfactorylibrary.ConnectReturnImpl;
import com.evvonix.nfclibrary.NfcBalance;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeGenerateOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryCardInfoResult;
import com.evvonix.rechargelibrary.event.LNTEvent;
import com.evvonix.rechargelibrary.event.LNTEventBus;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.CloseCallbackInterface;
import com.evvonix.rechargelibrary.impl.FinishCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.util.WatchUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.evvonix.rechargelibrary.view.PullToRefreshView;
import com.evvonix.rechargelibrary.view.ToastView;
import com.garbebex.sharkey.business.Business;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides being the screen, the activity serves as pull-to-refresh listener, as the
 * FinishCallbackInterface (onFinish, onShow) published through the static finishCallback, as the
 * CloseCallbackInterface set on RechargeUtil.closeInterface, and as the EasyPermissions result
 * receiver. init publishes the first two, so they point at the most recently created instance.
 */
public class ConnectionActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, FinishCallbackInterface,
		CloseCallbackInterface, EasyPermissions.PermissionCallbacks {

	private PullToRefreshView lntsdk_pull_refresh_view;

	/**
	 * Set to this in init. Because the field is static, it always holds the latest created
	 * instance, even after that instance is finished.
	 */
	public static FinishCallbackInterface finishCallback;

	private TextView lntsdk_card_id;
	private TextView text_mac;
	private ImageView img_shouhuan, img_electric_quantity;
	private RelativeLayout addRecharge, recharge, line_layout;

	private LinearLayout btn_sh_layout, btn_layout, lntsdk_sh_view;
	private Button btn_sh;

	private LinearLayout lnfsdk_nfc_ununited_hint;
	private TextView lntsdk_cardid_nfc;
	private RelativeLayout nfcrecharge, nfcaddrecharge;
	private LinearLayout lntsdk_nfc_view;

	/**
	 * Codes for messages sent to handler. Code 0 carries the card JSON in msg.obj for
	 * parserCardNumber; code 1 carries a failure text that is shown as a toast.
	 */
	private static final int CONNECTION_NFC_CODE = 0;
	private static final int CONNECTION_NFINIT_FAIL_CODE = 1;
	/**
	 * Posted to handler by AnimationCancelThread and AnimationStartThread respectively.
	 */
	private static final int CONNECTION_CANCEL_ANIMATION_CODE = 101;
	private static final int CONNECTION_START_ANIMATION_CODE = 102;
	/**
	 * Posted by the polling thread in setBluetooth once the adapter reports enabled. handler then
	 * restarts the connection that fits connection_type.
	 */
	private static final int BLUETOOTH_STATE_CHANGED = 209;

	/**
	 * Command buffers for PowerUtil.Transmission, filled in init().
	 */
	public byte[][] zl_str = new byte[2][];

	/**
	 * Step counter for the two-step exchange on mHandler code 102. The first 102 sends zl_str[1]
	 * and raises count to 2. The next 102 resets it to 1 and shows the card number.
	 */
	private int count = 1;

	/**
	 * Static receiver of failure reports. Every call site checks it for null, then passes a
	 * localized message to onFail just before the screen finishes.
	 */
	public static RechargeCallbackInterface rechargeCallback;

	/**
	 * Assigned only in nfcIsOpen, when NFC is supported and switched on. onResume enables
	 * foreground dispatch only when it is non-null.
	 */
	private NfcAdapter mNfcAdapter;

	/**
	 * Built by nfcIsOpen for this class. Tag intents therefore return to this same activity
	 * through onNewIntent.
	 */
	private PendingIntent mPendingIntent;
	private NFCUtil mNfcUtil;

	/**
	 * Prompt with a fixed text asking the user to place the card on the reader. It is shown when
	 * no tag is known yet or a tag reset fails, and handler code 0 closes it.
	 */
	private DialogView mDialogView;

	/**
	 * Progress dialog behind connectTypeDialogShow and connectTypeDialogDismiss. Its showing state
	 * is also read as "connection in progress" before a 204 link is closed.
	 */
	private DialogWaitNfc mDialogWaitNfc;

	/**
	 * Shown by nfcIsOpen when NFC is off. While it is up, onResume runs nfcIsOpen again, so coming
	 * back from the system settings picks up where the check stopped.
	 */
	private DialogOpenNfc mDialogOpenNfc;
	/**
	 * One reusable confirm dialog. Text and listener are replaced before every show, so the most
	 * recent setDialogListener decides what its buttons do.
	 */
	private DialogCollections mDialogShConnect;

	/**
	 * The carrier code from the intent: 200, 201, 202, 203, 204, or any value above 204 for the
	 * generic connectFactoryImpl path. Any other value, including the default 0, makes
	 * setConnectionType report failure and finish.
	 */
	private int connection_type;

	private View lntsdk_title_return_layout;

	private boolean formInterface;

	private NfcBalance nfcBalance;

	private String watchDeviceName;

	/**
	 * Saved Quintic device address from the preference "mac", loaded by linkBluetooth. When it is
	 * empty, findDevice scans without an address and asks the user to confirm the device it found.
	 */
	private String MAC = "";

	private Activity mActivity;

	/**
	 * Nulled in onDestroy. The Quintic callbacks in findDevice test it and skip all UI work once
	 * the screen is gone.
	 */
	private Activity activity;

	private ILNTApi lntApi;

	/**
	 * Battery level cached by setElectricQuantity: -1 when the read failed, otherwise 0 to 4. For
	 * type 202 the recharge buttons go on only when it is above 0 and read it again when it is -1.
	 * Any other value, including the initial 0, gives the low-battery toast.
	 */
	private int electricQuantity;

	/**
	 * Main UI handler. It handles NFC read results (0, 1), Bluetooth switching on (209), and the
	 * 202 device's connect failure (302) and device id reply (303). The outer catch drops any
	 * exception, so a failing case just stops part way.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case CONNECTION_NFC_CODE:
					LNTReData.LntLog("NFC", "str = " + msg.obj.toString());
					// parserCardNumber fills the NFC card label. It returns false only when the
					// extracted number fails verification, and in that case the views below stay
					// hidden.
					boolean isNuiting = parserCardNumber(msg.obj.toString());
					if (isNuiting) {
						setOrderView();
						lnfsdk_nfc_ununited_hint.setVisibility(View.GONE);
						lntsdk_cardid_nfc.setVisibility(View.VISIBLE);
						nfcrecharge.setVisibility(View.VISIBLE);
						nfcaddrecharge.setVisibility(View.GONE);
						lntsdk_bc_prompt_nfc.setVisibility(View.VISIBLE);
						// "01" marks a successfully read card. The add-recharge NFC button refuses
						// to continue unless cardType holds this value.
						LNTReData.cardType = "01";
						if (mDialogView.isShowing()) {
							// The first read after entering the screen only closes the prompt.
							// Later reads, while the prompt is up, go straight to add-recharge.
							// finish and the back key set isFirst back to true.
							if (LNTReData.isFirst) {
								mDialogView.dismiss();
								LNTReData.isFirst = false;
							} else {
								mDialogView.dismiss();
								// Builds the login packet for the recharge screen from platform, a
								// JSON user object, "2", package name, app md5 and sign. For
								// example, userid "u1" makes the second element {"userid":"u1"}.
								LNTReData.post_input[0] = LntCzPacketAnalyze
										.APPLogin(new String[] {
												LNTReData.platform,
												"{\"userid\":\""
														+ LNTReData.userid
														+ "\"}",
												"2",
												LNTReData.packagename,
												LNTReData.appmd5, LNTReData.sign });
								Intent intent = new Intent(
										ConnectionActivity.this,
										RechargeActivity.class);
								intent.putExtra("type", "add_recharge");
								// Hard-coded to 201 because this path only runs after an NFC tag
								// read.
								intent.putExtra("connection_type", 201);
								startActivity(intent);

								finish();
							}

						}
					}
					break;
				case CONNECTION_NFINIT_FAIL_CODE:
					// "00" marks a failed read. The add-recharge NFC button then shows the NFC
					// error toast instead of continuing.
					LNTReData.cardType = "00";
					String msgStr = msg.obj.toString();
					showToast(msgStr);
					break;
				case BLUETOOTH_STATE_CHANGED:
					// Repeats the link step that stopped at the disabled adapter. Codes 201 and
					// 203 have no branch here, because neither uses setBluetooth.
					if (connection_type == 200) {
						findDevice(MAC);
					} else if (connection_type == 202) {
						WatchUtil.connectWatch(ConnectionActivity.this,
								mHandler);
					} else if (connection_type == 204) {
						linkLove();
					} else if (connection_type > 204) {
						bleLink();
					}
					break;
				// Failure to connect the 202 device. The dialog offers a retry through
				// WatchUtil.connectWatch; declining drops LNTReData.business and closes the
				// screen.
				case 302:
					connectTypeDialogDismiss();
					mDialogShConnect
							.setDialogText(getString(CPResourceUtil
									.getStringId(
											getApplicationContext(),
											"lntsdk_connect_watch_connect_fail_open_watch_app")));
					mDialogShConnect
							.setDialogListener(new DialogListener() {

								@Override
								public void positive(Object... params) {
									connectTypeDialogShow(getString(CPResourceUtil
											.getStringId(
													getApplicationContext(),
													"lntsdk_now_connection_sh")));

									WatchUtil.connectWatch(
											ConnectionActivity.this, mHandler);
								}

								@Override
								public void negative() {
									LNTReData.business = null;
									finish();
								}
							});
					mDialogShConnect.show();
					break;
				case 303:
					// Device id reply requested in mHandler case 301. The session is closed first,
					// then the battery is read with an empty type, so setPage starts no
					// navigation.
					LNTReData.business.close();
					setElectricQuantity("");
					btn_layout.setVisibility(View.VISIBLE);
					btn_sh_layout.setVisibility(View.GONE);
					lntsdk_sh_view.setVisibility(View.VISIBLE);
					line_layout.setVisibility(View.GONE);
					String wqLjid = "";
					// Shows only the last 10 characters of the card id. For example, a
					// 16-character id 1234567890123456 shows as 7890123456. An id shorter than 10
					// makes substring throw, and the outer catch drops the rest of this case.
					if (!TextUtils.isEmpty(LNTReData.wq_ljid)) {
						wqLjid = LNTReData.wq_ljid.substring(
								LNTReData.wq_ljid.length() - 10,
								LNTReData.wq_ljid.length());
					}
					lntsdk_card_id.setText(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_connect_card_no"))
							+ wqLjid);
					// Cleared so the next onResume does not reconnect a device that is already
					// connected.
					isStartWatchApp = false;
					if (LNTReData.order_pay_view) {
						setOrderViewVisible();
					} else {
						setOrderViewGone();
					}
					connectTypeDialogDismiss();
					break;
				}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Handler given to WatchUtil, PowerUtil and OMAUtil. It covers the 202 connect check (301,
	 * 302), the power-on exchange (101, 102, 103, 106), the order prompt toggles (107, 108) and
	 * the OMA card read (109, 304 to 307). Like handler, it drops any exception thrown inside a
	 * case.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 301:
					// When the session reports connected, the DeviceName entry of the device
					// information map becomes the label. The device id request then replies to
					// handler, not mHandler, and ends in handler case 303.
					if (LNTReData.business.bleState()) {
						Map deviceInformation = LNTReData.business
								.getDeviceInformation();
						watchDeviceName = (String) deviceInformation
								.get("DeviceName");
						LNTReData.LntLog("WATCH", "watch device name = "
								+ watchDeviceName);

						text_mac.setText(getString(CPResourceUtil
								.getStringId(getApplicationContext(),
										"lntsdk_connect_device_name"))
								+ watchDeviceName);

						WatchUtil.getDeviceId(ConnectionActivity.this, handler);

					} else {
						connectTypeDialogDismiss();
						mDialogShConnect
								.setDialogText(getString(CPResourceUtil
										.getStringId(
												getApplicationContext(),
												"lntsdk_connect_watch_not_connect_open_watch_app")));
						mDialogShConnect
								.setDialogListener(new DialogListener() {

									@Override
									public void positive(Object... params) {
										// Set before another app is launched, so the next onResume
										// shows the wait dialog and reconnects.
										isStartWatchApp = true;
										WatchUtil
												.startWatchApp(ConnectionActivity.this);
									}

									@Override
									public void negative() {
										LNTReData.business = null;
										finish();
									}
								});
						mDialogShConnect.show();
					}
					break;
				case 302:
					connectTypeDialogDismiss();
					showToast(getString(CPResourceUtil.getStringId(
							getApplicationContext(),
							"lntsdk_connect_watch_connect_fail")));
					break;
				case 101:
					// First command of the exchange, sent with step index 0. The next reply comes
					// back on this same handler.
					PowerUtil.Transmission(zl_str[0], mHandler, activity,
							ConnectionActivity.this, "query", 0);
					break;
				case 102:
					// Two rounds of code 102: the first sends the second command with step 1, the
					// second shows the last 10 characters of LNTReData.sh_ljid and closes the wait
					// dialog.
					if (count == 1) {
						PowerUtil.Transmission(zl_str[1], mHandler, activity,
								ConnectionActivity.this, "query", count);
						count++;
					} else {
						count = 1;
						lntsdk_card_id.setText(getString(CPResourceUtil
								.getStringId(getApplicationContext(),
										"lntsdk_connect_card_no"))
								+ LNTReData.sh_ljid.substring(
										LNTReData.sh_ljid.length() - 10,
										LNTReData.sh_ljid.length()));
						lntsdk_sh_view.setVisibility(View.VISIBLE);
						line_layout.setVisibility(View.GONE);
						connectTypeDialogDismiss();
					}
					break;
				case 103:
					connectTypeDialogDismiss();
					((AnimationDrawable) findViewById(
							ConnectionActivity.this.getResources()
									.getIdentifier("sh_img_shouhuan", "id",
											ConnectionActivity.this
													.getPackageName()))
							.getBackground()).stop();
					break;
				case 106:
					LNTReData.LntLog("LNT", getString(CPResourceUtil.getStringId(
							getApplicationContext(),
							"lntsdk_connect_power_on_fail")));
					// Power-on failed: it is tried again, with results arriving on this handler,
					// each time code 106 comes in.
					PowerUtil.PowerOn(ConnectionActivity.this, mHandler,
							activity);
					break;
				case 107:
					setOrderViewGone();
					break;
				case 108:
					setOrderViewVisible();
					break;
				case 109:
					try {
						// Opens the OMA channel and asks for the balance, with replies on this
						// handler. Any exception means the phone lacks the feature, so a toast is
						// shown and the screen closes.
						OMAUtil.openCommunication();
						OMAUtil.getBalance(mHandler, false);

					} catch (Exception e) {
						try {
							Toast.makeText(ConnectionActivity.this, "此手机暂不支持该功能",
									Toast.LENGTH_LONG).show();
							ConnectionActivity.this.finish();
						} catch (Exception e2) {
						}

					}

					break;
				case 304:
					// The first 16 characters of tc_log[1] are the card id. The length test passes
					// at 11, but substring(0, 16) needs 16, so shorter values throw and are
					// dropped by the outer catch.
					if (!TextUtils.isEmpty(LNTReData.tc_log[1])
							&& LNTReData.tc_log[1].length() > 10) {
						String cardid = LNTReData.tc_log[1].substring(0, 16);
						LNTReData.oma_ljid = cardid;

						String ljid = LNTReData.oma_ljid;
						ljid = ljid.substring(ljid.length() - 10, ljid.length());
						lntsdk_card_id.setText(getString(CPResourceUtil
								.getStringId(getApplicationContext(),
										"lntsdk_connect_card_no"))
								+ ljid);
						// The card id is persisted under "oma_lj_cardid" before the order prompt
						// is refreshed and the channel is closed.
						LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
						setOmaOrderView();
						OMAUtil.closeCommunication();
					}
					break;
				case 305:
					Toast.makeText(ConnectionActivity.this, "此手机暂不支持该功能",
							Toast.LENGTH_LONG).show();
					break;
				case 306:
					// msg.obj holds the balance text. The label shows the last 10 characters of
					// the card id followed by that balance in yuan, and nothing changes when the
					// text is empty.
					String omaBalance = (String) msg.obj;
					if (!TextUtils.isEmpty(omaBalance)) {
						lntsdk_card_id.setVisibility(View.VISIBLE);
						String ljid = LNTReData.oma_ljid;
						if (!TextUtils.isEmpty(LNTReData.oma_ljid)) {
							ljid = ljid.substring(ljid.length() - 10,
									ljid.length());
						}
						lntsdk_card_id.setText(getString(CPResourceUtil
								.getStringId(getApplicationContext(),
										"lntsdk_connect_card_no"))
								+ ljid + " 余额:" + omaBalance + "元");
						LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
					}
					break;
				case 307:
					Toast.makeText(ConnectionActivity.this, "此手机暂不支持该功能",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

		}
	};

	/**
	 * True while the user is away in the other app opened from the connect dialog. onResume then
	 * reconnects, and handler case 303 clears it.
	 */
	private boolean isStartWatchApp = false;

	private LinearLayout lntsdk_bc_prompt;
	private LinearLayout lntsdk_bc_prompt_nfc;

	private TextView lntsdk_order_count;

	private TextView lntsdk_order_count_nfc;

	private NfcLogicalNo lntLogicalNo;

	private TextView lntsdk_connect_title;

	/**
	 * Replies for the generic BLE path (above 204), sent by getBleCardId and by
	 * ConnectImplUtil.getBleCardId. Code 310 carries the card id, 311 means no card was read, and
	 * 1 means power-on failed.
	 */
	private Handler powerBleOn = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 311:
				btn_layout.setVisibility(View.VISIBLE);
				btn_sh_layout.setVisibility(View.GONE);
				lntsdk_sh_view.setVisibility(View.VISIBLE);
				line_layout.setVisibility(View.GONE);
				img_electric_quantity.setVisibility(View.GONE);
				// The device label comes from the per-type preference "<connection_type>_mac", for
				// example "205_mac", and the card number is shown as a dash.
				text_mac.setText(getString(CPResourceUtil.getStringId(
						getApplicationContext(), "lntsdk_connect_device_name"))
						+ LNTReData.mShared.getString(connection_type + "_mac",
								""));
				lntsdk_card_id.setText(getString(CPResourceUtil.getStringId(
						getApplicationContext(), "lntsdk_connect_card_no"))
						+ " -");
				connectTypeDialogDismiss();

				break;
			case 1:
				// Only type 212 gets the retry dialog. The other types fall back to the
				// placeholder view labelled with LNTReData.LINKLOVE_MAC.
				if (connection_type == 212) {
					connectTypeDialogDismiss();
					mDialogShConnect
							.setDialogText(getString(CPResourceUtil
									.getStringId(
											getApplicationContext(),
											"lntsdk_connect_fail_card_retry")));
					mDialogShConnect
							.setDialogListener(new DialogListener() {

								@Override
								public void positive(Object... params) {
									bleLink();
								}

								@Override
								public void negative() {
									if (rechargeCallback != null) {
										rechargeCallback
												.onFail(getString(CPResourceUtil
														.getStringId(
																getApplicationContext(),
																"lntsdk_connect_sh_fail")));
									}

									finish();
								}
							});
					try {
						mDialogShConnect.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					btn_layout.setVisibility(View.VISIBLE);
					btn_sh_layout.setVisibility(View.GONE);
					lntsdk_sh_view.setVisibility(View.VISIBLE);
					line_layout.setVisibility(View.GONE);
					img_electric_quantity.setVisibility(View.GONE);
					text_mac.setText(getString(CPResourceUtil.getStringId(
							getApplicationContext(),
							"lntsdk_connect_device_name"))
							+ LNTReData.LINKLOVE_MAC);
					lntsdk_card_id.setText(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_connect_card_no"))
							+ " -");

					connectTypeDialogDismiss();
				}

				break;
			case 310:
				String cardId = (String) msg.obj;
				setBleView(cardId);
				connectTypeDialogDismiss();
				break;
			}

		}
	};

	/**
	 * Replies for type 204 from getLinkLoveCardId and ConnectImplUtil.getCardId. Code 310 carries
	 * the card id, while 1 and 311 both show the placeholder view labelled with
	 * LNTReData.LINKLOVE_MAC.
	 */
	private Handler powerOn = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 310:
				String cardId = (String) msg.obj;
				setLinkLoveView(cardId);
				connectTypeDialogDismiss();
				break;
			case 1:
			case 311:

				btn_layout.setVisibility(View.VISIBLE);
				btn_sh_layout.setVisibility(View.GONE);
				lntsdk_sh_view.setVisibility(View.VISIBLE);
				line_layout.setVisibility(View.GONE);
				img_electric_quantity.setVisibility(View.GONE);
				text_mac.setText(getString(CPResourceUtil.getStringId(
						getApplicationContext(), "lntsdk_connect_device_name"))
						+ LNTReData.LINKLOVE_MAC);
				lntsdk_card_id.setText(getString(CPResourceUtil.getStringId(
						getApplicationContext(), "lntsdk_connect_card_no"))
						+ " -");

				connectTypeDialogDismiss();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier(
				"lntsdk_activity_connection", "layout", getPackageName()));

		Intent intent = getIntent();
		connection_type = intent.getIntExtra("connection_type", 0);
		formInterface = intent.getBooleanExtra("fromInterface", false);
		// Records the code and its connecttype in LNTReData before anything connects.
		setConnectType(connection_type);
		init();
		setListener();
		setConnectionType();
		getIntent().getStringExtra("userid");
		LNTReData.userid = GlobalVal.getGlobalVal(ConnectionActivity.this)
				.getLoginName();

		if (TextUtils.isEmpty(LNTReData.userid)) {
			// Applies the same code-to-connecttype mapping as setConnectType just before login.
			setConnectTypeCode();
			login();
		}
		RegisterAppUtil.registerApp(ConnectionActivity.this, "", "", "",
				new AppRegisterCallbackInterface() {

					@Override
					public void onSuccess() {
						LNTReData.LntLog("LNT", getString(CPResourceUtil.getStringId(
								getApplicationContext(),
								"lntsdk_connect_register_succ")));
					}

					@Override
					public void onFail(String arg0) {
						LNTReData.LntLog("LNT", getString(CPResourceUtil.getStringId(
								getApplicationContext(),
								"lntsdk_connect_register_fail")));
					}
				});
		
		// Registers for onEventUI; onDestroy unregisters.
		LNTEventBus.getInstatnce().register(this);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (LNTReData.device != null) {
			((AnimationDrawable) findViewById(
					ConnectionActivity.this.getResources().getIdentifier(
							"sh_img_shouhuan", "id",
							ConnectionActivity.this.getPackageName()))
					.getBackground()).start();
		}
		if (connection_type == 200) {
			// Type 200 restores the saved card id, but shows it only when it is longer than 10
			// characters and a device address is known.
			LNTReData.sh_ljid = LNTReData.mShared.getString(
					"sh_lj_cardid", "");
			if (!TextUtils.isEmpty(LNTReData.sh_ljid)
					&& LNTReData.sh_ljid.length() > 10) {
				String ljid = LNTReData.sh_ljid;
				ljid = ljid.substring(ljid.length() - 10,
						ljid.length());

				if (!TextUtils.isEmpty(MAC)) {
					LNTReData.LntLog("LNT", "MAC = " + MAC);

					lntsdk_card_id.setText(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_connect_card_no"))
							+ ljid);
				}
			}

		}
		if (connection_type > 204) {
			setBleView();
		}
		// Saved order counters are a 16-character card id followed by the count digits. For
		// example, "123456789012345602" splits into id 1234567890123456 and count 2, so the prompt
		// appears if that id matches the current card ignoring case. Types above 204 have no key
		// here, so they always get the hidden prompt.
		if (connection_type == 201) {
			setOrderView();
		} else {
			LNTReData.LntLog("LNT", "order_pay_view = " + LNTReData.order_pay_view);
			if (LNTReData.order_pay_view) {
				String shOrderRecharge = "";
				String lockid = "";
				if (connection_type == 202) {
					shOrderRecharge = LNTReData.mShared.getString(
							"wq_orderCount", "");

					lockid = LNTReData.wq_ljid;

				} else if (connection_type == 200) {
					shOrderRecharge = LNTReData.mShared.getString(
							"sh_orderCount", "");

					lockid = LNTReData.sh_ljid;
				} else if (connection_type == 204) {
					shOrderRecharge = LNTReData.mShared.getString(
							"lk_orderCount", "");

					lockid = LNTReData.linklove_ljid;
				} else if (connection_type == 203) {
					shOrderRecharge = LNTReData.mShared.getString(
							"oma_orderCount", "");

					lockid = LNTReData.oma_ljid;
				}

				LNTReData.LntLog("LNT", "shOrderRecharge = " + shOrderRecharge);
				if (!TextUtils.isEmpty(shOrderRecharge)
						&& shOrderRecharge.length() > 16) {
					String ljid = shOrderRecharge.substring(0, 16);
					String sCount = shOrderRecharge.substring(16,
							shOrderRecharge.length());
					LNTReData.LntLog("LNT", "sCount = " + sCount);
					if (ljid.equalsIgnoreCase(lockid)
							&& (Integer.parseInt(sCount) > 0)) {
						setOrderViewVisible();
					} else {
						setOrderViewGone();
					}
				} else {
					setOrderViewGone();
				}

			}
		}
		// A tag has already been read and the first-read phase is over, so the NFC card views are
		// shown again.
		if (LNTReData.nfc != null && !LNTReData.isFirst) {
			lnfsdk_nfc_ununited_hint.setVisibility(View.GONE);
			lntsdk_cardid_nfc.setVisibility(View.VISIBLE);
			nfcrecharge.setVisibility(View.VISIBLE);
			nfcaddrecharge.setVisibility(View.GONE);
			lntsdk_bc_prompt_nfc.setVisibility(View.VISIBLE);
		}
		// If the open-NFC dialog is still up, the user may have switched NFC on in settings, so
		// the check runs again.
		if (mDialogOpenNfc.isShowing()) {
			nfcIsOpen();
		}
		if (mNfcAdapter != null) {
			// Routes tag discoveries to onNewIntent while this screen is in front, using NFCUtil's
			// filters and technology lists.
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
		if (LNTReData.business != null) {
			String ljid = "";
			if (!TextUtils.isEmpty(LNTReData.wq_ljid)) {
				ljid = LNTReData.wq_ljid.substring(
						LNTReData.wq_ljid.length() - 10,
						LNTReData.wq_ljid.length());
			}
			lntsdk_card_id.setText(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_connect_card_no"))
					+ ljid);

		}
		// Reconnects after the user comes back from the app opened in mHandler case 301.
		if (isStartWatchApp) {
			connectTypeDialogShow(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_now_connection_sh")));
			WatchUtil.connectWatch(this, mHandler);
		}
	}

	/**
	 * Closes the screen when an EmptyActivityEvent reaches it through the event bus registered in
	 * onCreate.
	 */
	public void onEventUI(LNTEvent.EmptyActivityEvent event) {
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			LNTReData.nfc = new LntNfc(activity, handler, intent);
			nfcBalance = new NfcBalance(activity, handler);
			try {
				nfcBalance.onNewIntent(intent, "");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when verification rejects the extracted number. A colon-separated value
	 * is read as balance, number and type; for example "12.5:1234567890123456:01" gives balance
	 * 12.5, that number and type "01". Without a colon the balance is 0.0 and the type is "00".
	 * Exceptions after verification are dropped, and the method still returns true.
	 */
	private boolean parserCardNumber(String cardNumberJson) {
		LNTReData.LntLog("NFC", "strCardNumber = " + cardNumberJson);
		String cardNumber = JsonUtil.parserString(cardNumberJson);
		if (!Verification.verificationData(cardNumber)) {
			try {
				double acctBalance = 0.0;
				String cardtype = "00";
				if (cardNumber.contains(":")) {
					String[] split = cardNumber.split(":");
					cardNumber = split[1];
					acctBalance = Double.valueOf(split[0]);
					cardtype = split[2];
				}
				// Types 04, 05 and 06 show the whole number and skip the server query. Other types
				// show only the last 10 characters and ask the server for a recharge-gold balance.
				if (cardtype.equals("04") || cardtype.equals("05")
						|| cardtype.equals("06")) {
					lntsdk_cardid_nfc.setText(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_connect_card_no"))
							+ cardNumber
							+ " 余额:"
							+ acctBalance
							+ "元");
					LNTReData.nfc_ljid = cardNumber;
					LNTReData.nfc_ctp = cardtype;
					LNTReData.putString("nfc_lj_cardid", cardNumber);
				} else {
					String ljid = cardNumber;
					ljid = ljid.substring(ljid.length()
							- 10, ljid.length());
					lntsdk_cardid_nfc.setText(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_connect_card_no"))
							+ ljid
							+ " 余额:"
							+ acctBalance
							+ "元");

					flychargeQueryCardInfo(ljid);

					LNTReData.nfc_ljid = cardNumber;
					LNTReData.nfc_ctp = cardtype;
					LNTReData.putString("nfc_lj_cardid", cardNumber);
				}
			} catch (Exception e) {
			}

		} else {
			showToast(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_connect_read_card_no_fail")));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Clearing activity lets late Quintic callbacks see that the screen is gone.
		super.onDestroy();
		activity = null;
		LNTEventBus.getInstatnce().unregister(this);
	}

	private void init() {
		// Looks up every view id by resource name through CPResourceUtil, registers this instance
		// in the static callback slots, opens the "recharge_mac" preferences and gathers device
		// details for requests. It must run before any code that reads LNTReData.mShared or the
		// dialogs.
		mActivity = this;
		lntApi = new LNTApiImpl(ConnectionActivity.this);
		text_mac = (TextView) findViewById(CPResourceUtil
				.getId(this, "lntsdk_card_mac"));
		lntsdk_card_id = (TextView) findViewById(CPResourceUtil.getId(this,
				"lntsdk_card_id"));
		lntsdk_order_count = (TextView) findViewById(CPResourceUtil.getId(this,
				"lntsdk_order_count"));
		lntsdk_bc_prompt = (LinearLayout) findViewById(CPResourceUtil.getId(
				this, "lntsdk_bc_prompt"));

		lntsdk_title_return_layout = findViewById(CPResourceUtil.getId(this,
				"lntsdk_title_return_layout"));
		img_shouhuan = (ImageView) findViewById(CPResourceUtil.getId(this,
				"sh_img_shouhuan"));

		addRecharge = (RelativeLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_btn_add_recharge"));
		recharge = (RelativeLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_btn_recharge"));
		line_layout = (RelativeLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_line_layout"));
		lntsdk_sh_view = (LinearLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_sh_view"));
		btn_layout = (LinearLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_connection_btn_layout"));
		btn_sh_layout = (LinearLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_connection_btn_sh_layout"));
		btn_sh = (Button) findViewById(CPResourceUtil.getId(this,
				"lntsdk_connection_btn_sh"));

		lntsdk_cardid_nfc = (TextView) findViewById(CPResourceUtil.getId(this,
				"lntsdk_cardid_nfc"));
		nfcrecharge = (RelativeLayout) findViewById(CPResourceUtil.getId(this,
				"lntsdk_btn_recharge_nfc"));

		nfcaddrecharge = (RelativeLayout) findViewById(CPResourceUtil.getId(
				this, "lntsdk_btn_add_recharge_nfc"));
		nfcrecharge.setVisibility(View.GONE);

		nfcaddrecharge.setVisibility(View.GONE);

		lntsdk_nfc_view = (LinearLayout) findViewById(CPResourceUtil.getId(
				this, "lntsdk_nfc_view"));

		lntsdk_bc_prompt_nfc = (LinearLayout) findViewById(CPResourceUtil.getId(
				this, "lntsdk_bc_prompt_nfc"));
		lntsdk_order_count_nfc = (TextView) findViewById(CPResourceUtil.getId(
				this, "lntsdk_order_count_nfc"));
		lnfsdk_nfc_ununited_hint = (LinearLayout) findViewById(CPResourceUtil
				.getId(this, "lnfsdk_nfc_ununited_hint"));

		img_electric_quantity = (ImageView) findViewById(CPResourceUtil.getId(
				this, "img_electric_quantity"));
		lntsdk_connect_title = (TextView)findViewById(CPResourceUtil.getId(
				this, "lntsdk_connect_title"));

		lntsdk_pull_refresh_view = (PullToRefreshView) findViewById(CPResourceUtil
				.getId(this, "lntsdk_pull_refresh_view"));
		lntsdk_pull_refresh_view.setOnHeaderRefreshListener(this);
		lntsdk_pull_refresh_view.setOnFooterRefreshListener(this);

		// Stored globally so findDevice can scan through the same factory.
		LNTReData.quinticDeviceFactory = QuinticDeviceFactory
				.getInstance(ConnectionActivity.this);

		finishCallback = this;

		RechargeUtil.closeInterface = this;

		activity = this;
		// Private preference file holding device addresses, card ids and order counters under the
		// keys read throughout this class.
		LNTReData.mShared = getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);

		zl_str[0] = new byte[] { -60, -40, 0x02, 0x00, 0x01, 0x00 };
		zl_str[1] = new byte[] { 0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08 };

		mNfcUtil = new NFCUtil(ConnectionActivity.this);

		mDialogView = new DialogView(this, getResources().getIdentifier(
				"lntsdk_please", "drawable", getPackageName()),
				"请把卡片放在感应区！");

		// The compiler value is set just before it is tested, so the loading image is looked up as
		// a drawable whenever RechargeUtil.STUDIO is not empty.
		LNTReData.compiler = RechargeUtil.STUDIO;

		String strType = "anim";
		if (!StringUtilLNT.isEmpty(LNTReData.compiler)
				&& LNTReData.compiler.equals(RechargeUtil.STUDIO)) {
			strType = "drawable";
		}

		mDialogWaitNfc = new DialogWaitNfc(this, getResources().getIdentifier(
				"lntsdk_loading_blue", strType, getPackageName()),
				"正在连接手环");

		mDialogOpenNfc = new DialogOpenNfc(this);

		mDialogShConnect = new DialogCollections(this);

		// connection_type is already set by onCreate, so for NFC the adapter check and the first
		// read prompt start here, during init.
		if (connection_type == 201) {
			nfcIsOpen();
		}

		pay = new PayControl(ConnectionActivity.this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can throw, for example SecurityException without the phone-state permission.
		// The terminal number then falls back to "unknown".
		try {
			LNTReData.terminalno = tm.getDeviceId();
		} catch (Exception e) {
			LNTReData.terminalno = "unknown";
			e.printStackTrace();
		}

		LNTReData.terminalmodel = Build.MODEL;
		LNTReData.manufacturer = Build.MANUFACTURER;
		LNTReData.terminalver = Build.VERSION.RELEASE;

		LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(this) + "";

		mConnectImplUtil = new ConnectImplUtil();

	}

	private PayControl pay;

	private ConnectImplUtil mConnectImplUtil;

	private void setListener() {
		// Add-recharge needs a logged-in user, and an empty userid starts login instead. Type 202
		// also checks the battery first. Every connected type rebuilds the login packet before
		// opening the recharge screen, and codes below 200 do nothing.
		addRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LNTReData.userid)) {
					login();
				} else {
					if (connection_type == 202) {
						if (electricQuantity > 0) {
							LNTReData.post_input[0] = LntCzPacketAnalyze
									.APPLogin(new String[] {
											LNTReData.platform,
											"{\"userid\":\""
													+ LNTReData.userid + "\"}",
											"2", LNTReData.packagename,
											LNTReData.appmd5, LNTReData.sign });
							startRechargeActivity("add_recharge");
						} else if (electricQuantity == -1) {
							setElectricQuantity("add_recharge");
						} else {
							showToast(getString(CPResourceUtil.getStringId(
									getApplicationContext(),
									"lntsdk_connect_sh_battery_low")));
						}
					} else if (connection_type == 200) {
						LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(new String[] {
								LNTReData.platform,
								"{\"userid\":\"" + LNTReData.userid
										+ "\"}", "2",
								LNTReData.packagename, LNTReData.appmd5,
								LNTReData.sign });
						startRechargeActivity("add_recharge");
					} else if (connection_type == 203) {
						LNTReData.post_input[0] = LntCzPacketAnalyze
								.APPLogin(new String[] {
										LNTReData.platform,
										"{\"userid\":\"" + LNTReData.userid
												+ "\"}", "2",
										LNTReData.packagename,
										LNTReData.appmd5, LNTReData.sign });
						startRechargeActivity("add_recharge");

					} else if (connection_type == 204) {
						LNTReData.post_input[0] = LntCzPacketAnalyze
								.APPLogin(new String[] {
										LNTReData.platform,
										"{\"userid\":\"" + LNTReData.userid
												+ "\"}", "2",
										LNTReData.packagename,
										LNTReData.appmd5, LNTReData.sign });
						startRechargeActivity("add_recharge");
					} else if (connection_type > 204) {
						LNTReData.post_input[0] = LntCzPacketAnalyze
								.APPLogin(new String[] {
										LNTReData.platform,
										"{\"userid\":\"" + LNTReData.userid
												+ "\"}", "2",
										LNTReData.packagename,
										LNTReData.appmd5, LNTReData.sign });
						startRechargeActivity("add_recharge");
					}
				}

			}
		});

		// Unlike add-recharge, this button opens the recharge screen without rebuilding the login
		// packet. Only type 202 checks the battery first.
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LNTReData.userid)) {
					login();
				} else {
					if (connection_type == 202) {

						if (electricQuantity > 0) {
							startRechargeActivity("recharge");
						} else if (electricQuantity == -1) {
							setElectricQuantity("recharge");
						} else {
							showToast(getString(CPResourceUtil.getStringId(
									getApplicationContext(),
									"lntsdk_connect_sh_battery_low")));
						}
					} else if (connection_type == 200) {
						startRechargeActivity("recharge");
					} else if (connection_type == 203) {

						startRechargeActivity("recharge");

					} else if (connection_type == 204) {

						startRechargeActivity("recharge");
					} else if (connection_type > 204) {
						startRechargeActivity("recharge");
					}
				}
			}
		});

		nfcrecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LNTReData.userid)) {
					login();
				} else {
					// LNTReData.nfc is set only after a tag has been discovered in onNewIntent.
					// Without it the user is asked to present the card.
					if (LNTReData.nfc != null) {
						startRechargeActivity("recharge");
					} else {
						String toast = ConnectionActivity.this.getResources()
								.getString(
										CPResourceUtil.getStringId(
												ConnectionActivity.this,
												"lntsdk_toast_nfc"));
						showToast(toast);
					}
				}
			}
		});

		nfcaddrecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LNTReData.userid)) {
					login();
				} else {
					if (LNTReData.nfc != null) {
						// The tag connection is reset first. On success it is closed and the last
						// read must have been good (cardType "01"). On a failed reset the
						// place-card prompt is shown again.
						boolean nfcReset = LNTReData.nfc.NfcReset();
						if (nfcReset) {
							LNTReData.nfc.nfcClose();
							if (LNTReData.cardType.equals("01")) {
								LNTReData.post_input[0] = LntCzPacketAnalyze
										.APPLogin(new String[] {
												LNTReData.platform,
												"{\"userid\":\""
														+ LNTReData.userid
														+ "\"}",
												"2",
												LNTReData.packagename,
												LNTReData.appmd5,
												LNTReData.sign });
								startRechargeActivity("add_recharge");
							} else {
								String str = ConnectionActivity.this
										.getResources()
										.getString(
												CPResourceUtil.getStringId(
														ConnectionActivity.this,
														"lntsdk_nfc_error"));
								showToast(str);
							}
						} else {
							mDialogView.show();
						}
					} else {
						String str = ConnectionActivity.this.getResources()
								.getString(
										CPResourceUtil.getStringId(
												ConnectionActivity.this,
												"lntsdk_nfc_tip"));
						ToastView.makeText(ConnectionActivity.this,
								R.drawable.lntsdk_alh, str, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		lntsdk_title_return_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the title button drops the NFC and Business sessions. For 204, the
				// link is closed only when no connection attempt is in progress, judged by the
				// wait dialog.
				LNTReData.nfc = null;
				if (LNTReData.business != null) {
					LNTReData.business = null;
				}

				LNTReData.isFirst = true;
				if (connection_type == 204) {
					if (!mDialogWaitNfc.isShowing()) {
						if (mConnectImplUtil.linkLoveConnectState()) {
							mConnectImplUtil.closeLinkLoveConnect(ConnectionActivity.this);
						}
					}
				}
				finish();
			}
		});
		btn_sh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty address makes findDevice scan and ask the user to confirm the device it
				// finds.
				findDevice("");
			}
		});
	}

	@Override
	public void finish() {
		Business business = LNTReData.business;
		// Resetting isFirst makes the next screen's first NFC read only close its prompt.
		LNTReData.isFirst = true;
		if (connection_type == 204) {
			mDialogWaitNfc.isShowing();
		}

		super.finish();
	}

	/**
	 * Starts the link for the carrier code. Types 204 and above reuse a live connection: they show
	 * the known card id, or read it again when none is stored yet. Unknown codes report failure
	 * and finish.
	 */
	private void setConnectionType() {
		if (connection_type == 200) {
			linkBluetooth();
		} else if (connection_type == 201) {
			linkNfc();
		} else if (connection_type == 202) {
			linkWatch();
		} else if (connection_type == 203) {
			linkOma();
		} else if (connection_type == 204) {
			if (!mConnectImplUtil.linkLoveConnectState()) {
				linkLove();
			}else{
				if (!TextUtils.isEmpty(LNTReData.linklove_ljid)) {
					setLinkLoveView(LNTReData.linklove_ljid);
				} else {
					connectTypeDialogShow(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_now_connection_sh")));
					getLinkLoveCardId();
				}
			}
		} else if (connection_type > 204) {
			
			if (!mConnectImplUtil.connectState()) {
				bleLink();
			} else {
				
				if (!TextUtils.isEmpty(LNTReData.ble_ljid)) {
					setBleView(LNTReData.ble_ljid);
				} else {
					connectTypeDialogShow(getString(CPResourceUtil
							.getStringId(getApplicationContext(),
									"lntsdk_now_connection_sh")));
					getBleCardId();
				}
			}
		} else {
			String returnResult = ConnectionActivity.this.getResources()
					.getString(
							CPResourceUtil.getStringId(
									ConnectionActivity.this,
									"lntsdk_interface_return"));
			if (rechargeCallback != null) {
				rechargeCallback.onFail(returnResult);
			}
			finish();
		}
	}

	private void findDevice(final String mac) {
		// Shows the wait dialog, then scans through the Quintic factory, by address when mac is
		// non-empty and without one otherwise. Every UI step in the callbacks goes through
		// runOnUiThread and is skipped once activity is null.
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(ConnectionActivity.this,
						"lntsdk_now_connection_sh")));

		QuinticCallback<QuinticDevice> dc = new QuinticCallback<QuinticDevice>() {

			@Override
			public void onComplete(final QuinticDevice device) {
				super.onComplete(device);
				if (ConnectionActivity.this.activity != null) {
					LNTReData.device = device;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// With no saved address, the found device flashes its LED and the user
							// confirms it. Yes saves its address under "mac" and powers it on; No
							// scans again.
							if (TextUtils.isEmpty(MAC)) {
								PowerUtil.led_show(activity, LNTReData.device);
								connectTypeDialogDismiss();
								mDialogShConnect
										.setDialogListener(new DialogListener() {

											@Override
											public void positive(
													Object... params) {
												((AnimationDrawable) findViewById(
														ConnectionActivity.this
																.getResources()
																.getIdentifier(
																		"sh_img_shouhuan",
																		"id",
																		ConnectionActivity.this
																				.getPackageName()))
														.getBackground())
														.start();

												btn_layout.setVisibility(View.VISIBLE);
												btn_sh_layout
														.setVisibility(View.GONE);
												// The trimmed address becomes LNTReData.MAC and is
												// saved under "mac", so the next launch connects by
												// address without asking.
												LNTReData.MAC = LNTReData.device
														.getAddress().trim();
												text_mac.setText("MAC: "
														+ LNTReData.MAC);
												LNTReData.putString(
														"mac",
														LNTReData.MAC);
												String loading = ConnectionActivity.this
														.getResources()
														.getString(
																CPResourceUtil
																		.getStringId(
																				ConnectionActivity.this,
																				"lntsdk_now_loading"));
												// Power-on results come back on mHandler, starting
												// the command exchange in cases 101 and 102.
												connectTypeDialogShow(loading);
												PowerUtil
														.PowerOn(
																ConnectionActivity.this,
																mHandler,
																activity);
											}

											@Override
											public void negative() {
												findDevice("");
											}
										});
								String ble = ConnectionActivity.this
										.getResources()
										.getString(
												CPResourceUtil
														.getStringId(
																ConnectionActivity.this,
																"lntsdk_connection_hint"));
								mDialogShConnect.setDialogText(ble);
								mDialogShConnect.show();
							} else {
								((AnimationDrawable) findViewById(
										ConnectionActivity.this
												.getResources().getIdentifier(
														"sh_img_shouhuan",
														"id",
														ConnectionActivity.this
																.getPackageName()))
										.getBackground()).start();

								btn_layout.setVisibility(View.VISIBLE);
								btn_sh_layout.setVisibility(View.GONE);
								LNTReData.MAC = LNTReData.device.getAddress()
										.trim();
								text_mac.setText("MAC: " + LNTReData.MAC);
								LNTReData.putString("mac",
										LNTReData.MAC);
								String powerOn = ConnectionActivity.this
										.getResources().getString(
												CPResourceUtil.getStringId(
														ConnectionActivity.this,
														"lntsdk_now_loading"));
								connectTypeDialogShow(powerOn);
								PowerUtil.PowerOn(ConnectionActivity.this,
										mHandler, activity);
							}
						}

					});

				}
			}

			@Override
			public void onError(QuinticException exception) {
				super.onError(exception);

				if (ConnectionActivity.this.activity != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							connectTypeDialogDismiss();
							String str = ConnectionActivity.this.getResources()
									.getString(
											CPResourceUtil
													.getStringId(
															ConnectionActivity.this,
															"lntsdk_connection_timeout"));
							mDialogShConnect.setDialogText(str);
							mDialogShConnect
									.setDialogListener(new DialogListener() {

										@Override
										public void positive(Object... params) {
											findDevice(MAC);
										}

										@Override
										public void negative() {
											connectTypeDialogDismiss();
											String str = ConnectionActivity.this
													.getResources()
													.getString(
															CPResourceUtil
																	.getStringId(
																			ConnectionActivity.this,
																			"lntsdk_connection_fail"));

											if (rechargeCallback != null) {
												rechargeCallback.onFail(str);
											}
											finish();
										}
									});
							mDialogShConnect.show();
						}

					});

				}
			}

			@Override
			public void onProgress(int progress) {
				super.onProgress(progress);
			}
		};
		LNTReData.LntLog("LNT", "连接地址：" + mac);
		if (mac != null && !mac.isEmpty()) {
			LNTReData.quinticDeviceFactory.findDevice(mac, dc);
		} else {
			LNTReData.quinticDeviceFactory.findDevice(dc);
		}
	}

	@SuppressLint("NewApi")
	private boolean setBluetooth() {
		String[] neededPermissions = new String[] { Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
		// The permission request does not block this method. The adapter checks below run in the
		// same call, and a later grant calls setBluetooth again through onPermissionsGranted.
		if (!EasyPermissions.hasPermissions(ConnectionActivity.this,
				neededPermissions)) {
			EasyPermissions.requestPermissions(ConnectionActivity.this, "蓝牙连接需要访问蓝牙权限",
					CAN_BLUETOOTH, neededPermissions);
		}
		final BluetoothManager bluetoothManager;
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (LNTReData.getSDKVersionNumber() < 18) {

			String vesion_low = getResources().getString(
					CPResourceUtil.getStringId(ConnectionActivity.this,
							"lntsdk_vesion_to_low"));
			showToast(vesion_low);
			if (rechargeCallback != null) {
				rechargeCallback.onFail(vesion_low);
			}
			ConnectionActivity.this.finish();
		} else if (mBluetoothAdapter == null) {
			String bluetooth_no = getResources().getString(
					CPResourceUtil.getStringId(ConnectionActivity.this,
							"lntsdk_no_bludtooth"));

			showToast(bluetooth_no);
			if (rechargeCallback != null) {
				rechargeCallback.onFail(bluetooth_no);
			}

			ConnectionActivity.this.finish();
		} else if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				return true;
			} else {
				String titleId = getResources()
						.getString(
								CPResourceUtil.getStringId(
										ConnectionActivity.this,
										"lntskd_bludtooth_sh_start"));
				// Type 202 gets its own wording for the enable-Bluetooth question.
				if (connection_type == 202) {
					titleId = getResources()
							.getString(
									CPResourceUtil
											.getStringId(
													ConnectionActivity.this,
													"lntskd_bludtooth_wq_start"));
				}

				mDialogShConnect.setDialogText(titleId);
				mDialogShConnect.setDialogListener(new DialogListener() {

					@Override
					public void positive(Object... params) {
						ConnectionActivity.this
								.connectTypeDialogShow(getString(CPResourceUtil
										.getStringId(
												getApplicationContext(),
												"lntsdk_connect_now_open_bt")));
						// enable only starts the switch. The thread below checks isEnabled
						// repeatedly, posts BLUETOOTH_STATE_CHANGED once it is true, and then
						// exits.
						mBluetoothAdapter.enable();
						new Thread(new Runnable() {

							@Override
							public void run() {
								BluetoothManager bluetoothManager = (BluetoothManager) ConnectionActivity.this.activity
										.getSystemService(Context.BLUETOOTH_SERVICE);
								BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
								while (true) {
									if (mBluetoothAdapter.isEnabled()) {
										LNTReData.LntLog("LNT", "msg.what = 202");
										Message message = new Message();
										message.what = BLUETOOTH_STATE_CHANGED;
										handler.sendMessage(message);
										break;
									}
								}
							}
						}).start();
					}

					@Override
					public void negative() {
						String str = ConnectionActivity.this.getResources()
								.getString(
										CPResourceUtil.getStringId(
												ConnectionActivity.this,
												"lntsdk_connection_fail"));

						if (rechargeCallback != null) {
							rechargeCallback.onFail(str);
						}

						finish();
					}
				});
				mDialogShConnect.show();

			}
		}
		return false;

	}

	/**
	 * Posts CONNECTION_START_ANIMATION_CODE to handler from a background thread.
	 */
	private class AnimationStartThread extends Thread {
		@Override
		public void run() {
			Message message;
			message = handler.obtainMessage(CONNECTION_START_ANIMATION_CODE);
			handler.sendMessage(message);
		}
	}

	/**
	 * Posts CONNECTION_CANCEL_ANIMATION_CODE to handler from a background thread.
	 */
	private class AnimationCancelThread extends Thread {
		@Override
		public void run() {
			Message message = handler
					.obtainMessage(CONNECTION_CANCEL_ANIMATION_CODE);
			handler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * NFC counterpart of the order prompt, using the "nfc_orderCount" value: the first 16
	 * characters must match LNTReData.nfc_ljid ignoring case and the remaining digits must be
	 * above 0. A null, empty or short value hides the star.
	 */
	private void setOrderView() {

		String nfcOrderRecharge = LNTReData.mShared.getString(
				"nfc_orderCount", null);
		LNTReData.LntLog("LNT", "shOrderRecharge = " + nfcOrderRecharge);
		if (nfcOrderRecharge != null && !nfcOrderRecharge.isEmpty()
				&& nfcOrderRecharge.length() > 16) {
			String ljid = nfcOrderRecharge.substring(0, 16);
			String sCount = nfcOrderRecharge.substring(16,
					nfcOrderRecharge.length());

			if (ljid.equalsIgnoreCase(LNTReData.nfc_ljid)
					&& (Integer.parseInt(sCount) > 0)) {
				lntsdk_order_count_nfc.setText("*");
				lntsdk_order_count_nfc.setVisibility(View.VISIBLE);
			} else {

				lntsdk_order_count_nfc.setVisibility(View.GONE);
			}
		} else {
			lntsdk_order_count_nfc.setVisibility(View.GONE);
		}

	}

	/**
	 * Any exception from dismissing, for example once the window is gone, is dropped so callers
	 * can dismiss without further checks.
	 */
	private void connectTypeDialogDismiss() {
		try {
			if (mDialogWaitNfc.isShowing()) {
				mDialogWaitNfc.dismiss();

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a please-wait suffix for the Bluetooth-style types and a keep-the-card-in-place suffix
	 * for NFC. For 203 and unknown codes nothing is shown.
	 */
	private void connectTypeDialogShow(String nfcStatus) {
		if ((connection_type == 200)
				|| (connection_type == 202)
				|| (connection_type == 204)
				|| (connection_type > 204)) {
			
			mDialogWaitNfc.dialogShow(nfcStatus + "请稍候...");
		} else if (connection_type == 201) {
			mDialogWaitNfc.dialogShow(nfcStatus + "请勿移开卡片");
		}
	}

	/**
	 * Passes the recharge type and the carrier code on, then finishes, so back from the recharge
	 * screen does not land here.
	 */
	private void startRechargeActivity(String type) {
		Intent intent = new Intent(ConnectionActivity.this,
				RechargeActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("connection_type", connection_type);
		startActivity(intent);
		finish();
	}

	/**
	 * Three outcomes: NFC unsupported shows a toast, NFC off shows the open-NFC dialog once, and
	 * NFC on prepares foreground dispatch. A known tag is then reset and read again from its saved
	 * intent; with no tag, or a failed reset, the place-card prompt appears.
	 */
	private void nfcIsOpen() {
		if (mNfcUtil.isSupportNFCFunction()) {
			if (mNfcUtil.isNFCFFunctionOpen()) {
				if (mDialogOpenNfc.isShowing()) {
					mDialogOpenNfc.dismiss();
				}
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				// The pending intent targets this class, so tags discovered while in front come
				// back through onNewIntent.
				mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());
				if (LNTReData.nfc != null) {
					boolean isNuit = LNTReData.nfc.NfcReset();
					if (isNuit) {
						LNTReData.nfc.nfcClose();
						nfcBalance = new NfcBalance(activity, handler);
						try {
							nfcBalance.onNewIntent(LNTReData.nfc.getIntent());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						mDialogView.show();
					}
				} else {
					mDialogView.show();
				}
			} else {
				if (!mDialogOpenNfc.isShowing()) {
					mDialogOpenNfc.show();
				}
			}
		} else {
			showToast(getString(CPResourceUtil
					.getStringId(getApplicationContext(),
							"lntsdk_connect_not_support_nfc")));
		}
	}

	private void showToast(String toast) {
		Toast.makeText(ConnectionActivity.this, toast, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or home clears the NFC and Business sessions, closes an idle 204 link and resets
		// isFirst, then finishes. super still runs its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			LNTReData.nfc = null;
			if (LNTReData.business != null) {
				LNTReData.business = null;
			}
			if (connection_type == 204) {
				if (!mDialogWaitNfc.isShowing()) {
					if (mConnectImplUtil.linkLoveConnectState()) {
						mConnectImplUtil.closeLinkLoveConnect(ConnectionActivity.this);
					}
				}
			}
			LNTReData.isFirst = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down runs after a 1000 ms delay. Type 200 scans again with the saved address and
		// stops the device animation; type 202 reconnects only if Bluetooth is already on. Other
		// types only end the refresh.
		lntsdk_pull_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				lntsdk_pull_refresh_view.onHeaderRefreshComplete();
				if (connection_type == 200) {
					findDevice(MAC);
					((AnimationDrawable) findViewById(
							ConnectionActivity.this.getResources()
									.getIdentifier("sh_img_shouhuan", "id",
											ConnectionActivity.this
													.getPackageName()))
							.getBackground()).stop();
				} else if (connection_type == 202) {
					if (setBluetooth()) {
						WatchUtil.connectWatch(ConnectionActivity.this,
								mHandler);
					}
				}

			}
		}, 1000);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up has nothing to load, so it ends the refresh at once.
		lntsdk_pull_refresh_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				lntsdk_pull_refresh_view.onFooterRefreshComplete();
			}
		}, 0);
	}

	@Override
	public void onFinish() {
		if (rechargeCallback != null) {
			rechargeCallback.onFail(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_connect_fail")));
		}
		finish();
	}

	@Override
	public void onShow() {
		if (mDialogShConnect != null) {
			mDialogShConnect.setDialogText(getString(CPResourceUtil.getStringId(getApplicationContext(), "lntsdk_connect_watch_install_already")));
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... params) {
					if (pay.checkUpdateInfo("com.garbebex.sharkeyII")) {
						WatchUtil.connectWatch(ConnectionActivity.this, mHandler);
					}
				}

				@Override
				public void negative() {
					finish();
				}
			});
			try {
				mDialogShConnect.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the level through the static Business.getElectricQuantity and caches it, but only
	 * while LNTReData.business is set. Levels 1 to 4 set the battery icon and continue to the page
	 * named by type. 0 shows the empty icon and stops there, and -1 hides the icon with a toast.
	 * Other values are only cached.
	 */
	private void setElectricQuantity(String type) {
		if (LNTReData.business != null) {
			
			Business business = LNTReData.business;
			int electricQuantity = Business.getElectricQuantity();
			this.electricQuantity = electricQuantity;
			LNTReData.LntLog("WATCH", "Watch Electric = " + electricQuantity);
			if (electricQuantity == -1) {
				showToast(getString(CPResourceUtil.getStringId(
						getApplicationContext(),
						"lntsdk_connect_sh_get_battery_fail")));
				img_electric_quantity.setVisibility(View.INVISIBLE);
			} else if (electricQuantity == 0) {
				img_electric_quantity.setVisibility(View.VISIBLE);
				img_electric_quantity.setBackgroundResource(CPResourceUtil
						.getDrawableId(this, "lntsdk_battey_remaining_0"));
			} else if (electricQuantity == 1) {
				img_electric_quantity.setVisibility(View.VISIBLE);
				img_electric_quantity.setBackgroundResource(CPResourceUtil
						.getDrawableId(this, "lntsdk_battey_remaining_1"));
				setPage(type);
			} else if (electricQuantity == 2) {
				img_electric_quantity.setVisibility(View.VISIBLE);
				img_electric_quantity.setBackgroundResource(CPResourceUtil
						.getDrawableId(this, "lntsdk_battey_remaining_2"));
				setPage(type);
			} else if (electricQuantity == 3) {
				img_electric_quantity.setVisibility(View.VISIBLE);
				setPage(type);
				img_electric_quantity.setBackgroundResource(CPResourceUtil
						.getDrawableId(this, "lntsdk_battey_remaining_3"));
			} else if (electricQuantity == 4) {
				img_electric_quantity.setVisibility(View.VISIBLE);
				setPage(type);
				img_electric_quantity.setBackgroundResource(CPResourceUtil
						.getDrawableId(this, "lntsdk_battey_remaining_4"));
			}
		}
	}

	/**
	 * Opens the page for "add_recharge" or "recharge" and ignores any other type, including the
	 * empty string. The add-recharge packet here has three elements: platform, user JSON and "2".
	 */
	private void setPage(String type) {
		if (type.equals("add_recharge")) {
			LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(new String[] {
					LNTReData.platform,
					"{\"userid\":\"" + LNTReData.userid
							+ "\"}", "2" });
			startRechargeActivity("add_recharge");

		} else if (type.equals("recharge")) {
			startRechargeActivity("recharge");
		}
	}

	/**
	 * The star and the notice row appear together; setOrderViewGone hides both.
	 */
	private void setOrderViewVisible() {
		lntsdk_order_count.setText("*");
		lntsdk_order_count.setVisibility(View.VISIBLE);
		lntsdk_bc_prompt.setVisibility(View.VISIBLE);

	}

	private void setOrderViewGone() {
		lntsdk_order_count.setVisibility(View.GONE);
		lntsdk_bc_prompt.setVisibility(View.GONE);
	}

	/**
	 * Bluetooth-style carriers (200, 202, 204 and above) map to "3", while NFC and OMA (201, 203)
	 * map to "2". Other codes leave connecttype as it was.
	 */
	private void setConnectType(int connection_type) {

		LNTReData.connect_type = connection_type;
		if (connection_type == 200) {
			LNTReData.connecttype = "3";
		} else if (connection_type == 201) {
			LNTReData.connecttype = "2";
		} else if (connection_type == 202) {
			LNTReData.connecttype = "3";
		} else if (connection_type == 203) {
			LNTReData.connecttype = "2";
		} else if (connection_type == 204) {
			LNTReData.connecttype = "3";
		} else if (connection_type > 204) {
			LNTReData.connecttype = "3";
		}
	}

	private void login() {
		// Stores the user id returned by the login flow. Once it is non-empty, the recharge
		// buttons go on instead of calling login again.
		LoginUtil.login(ConnectionActivity.this, false, "",
				new LoginCallbackInterface() {

					@Override
					public void onLoginState(boolean isLoginSuccess,
							String loginMsg, String userid) {
						LNTReData.userid = userid;
						LNTReData.putString("Login_success", "true");
					}
				});
	}

	private void setConnectTypeCode() {
		LNTReData.connect_type = connection_type;
		if (LNTReData.connect_type == 200) {
			LNTReData.connecttype = "3";
		} else if (LNTReData.connect_type == 201) {
			LNTReData.connecttype = "2";
		} else if (LNTReData.connect_type == 202) {
			LNTReData.connecttype = "3";
		} else if (LNTReData.connect_type == 203) {
			LNTReData.connecttype = "2";
		} else if (LNTReData.connect_type == 204) {
			LNTReData.connecttype = "3";
		} else if (LNTReData.connect_type > 204) {
			LNTReData.connecttype = "3";
		}
	}

	private void registerApp(Intent intent) {
		intent.getStringExtra("packagename");
		intent.getStringExtra("appmd5");
		intent.getStringExtra("sign");
	}

	@Override
	public void onClose() {
		if (LNTReData.business != null) {
			LNTReData.business = null;
		}
		if (LNTReData.device != null) {
			LNTReData.device = null;
		}
	}

	/**
	 * OMA order prompt, with the same 16-character id plus count rule checked against
	 * LNTReData.oma_ljid. It reuses the NFC star view.
	 */
	private void setOmaOrderView() {
		String omaOrderRecharge = LNTReData.mShared.getString(
				"oma_orderCount", null);
		if (omaOrderRecharge != null && !omaOrderRecharge.isEmpty()
				&& omaOrderRecharge.length() > 16) {
			String ljid = omaOrderRecharge.substring(0, 16);
			String sCount = omaOrderRecharge.substring(16,
					omaOrderRecharge.length());

			if (ljid.equalsIgnoreCase(LNTReData.oma_ljid)
					&& (Integer.parseInt(sCount) > 0)) {
				lntsdk_order_count_nfc.setText("*");

				lntsdk_order_count_nfc.setVisibility(View.VISIBLE);
			} else {

				lntsdk_order_count_nfc.setVisibility(View.GONE);
			}
		} else {
			lntsdk_order_count_nfc.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the OMA layout and connects; replies arrive on mHandler. An exception means the phone
	 * lacks the feature, so a toast is shown and the screen closes.
	 */
	private void linkOma() {
		setViewOma();
		try {
			OMAUtil.connect(ConnectionActivity.this, mHandler);
		} catch (Exception e) {
			Toast.makeText(this, "此手机暂不支持该功能", Toast.LENGTH_SHORT).show();
			ConnectionActivity.this.finish();
		}
	}

	/**
	 * Type 204 connects to the address saved under "linklove_mac". With an empty address the
	 * screen fails only when a recharge callback is registered; otherwise the empty address is
	 * passed to connection.
	 */
	private void linkLove() {
		img_electric_quantity.setVisibility(View.VISIBLE);
		img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(this,
				"lntsdk_linklove"));
		lntsdk_nfc_view.setVisibility(View.GONE);

		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_smart_band")));
		if (setBluetooth()) {
			connectTypeDialogShow(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_now_connection_sh")));

			LNTReData.LINKLOVE_MAC = LNTReData.mShared.getString(
					"linklove_mac", "");
			if (rechargeCallback != null
					&& TextUtils.isEmpty(LNTReData.LINKLOVE_MAC)) {
				rechargeCallback.onFail(getString(CPResourceUtil.getStringId(
						getApplicationContext(),
						"lntsdk_connect_device_no_not_null")));
				finish();
				return;
			}
			LNTReData.connectFactoryImpl.connection(ConnectionActivity.this,
					LNTReData.LINKLOVE_MAC, new ConnectReturnImpl() {

						@Override
						public void connectResult(final boolean b, final String mac) {
							Log.i("LNT", "connect = " + b);
							runOnUiThread(new Runnable() {
                                 
								@Override
								public void run() {
									if (b) {
										LNTReData.putString("linklove_mac", mac);
										LNTReData.LINKLOVE_MAC = mac;
										
										ConnectionActivity.this.getLinkLoveCardId();
									} else {
										ConnectionActivity.this.connectTypeDialogDismiss();
										mDialogShConnect.setDialogText(getString(CPResourceUtil.getStringId(
												getApplicationContext(),
												"lntsdk_connect_sh_connect_fail_retry")));
										mDialogShConnect.setDialogListener(
												new DialogListener() {
													
													@Override
													public void positive(Object... arg0) {
														linkLove();
													}
													
													@Override
													public void negative() {
														if (rechargeCallback != null) {
															rechargeCallback.onFail(getString(CPResourceUtil.getStringId(
																	getApplicationContext(),
																	"lntsdk_connect_sh_fail")));
														}
														finish();
													}
												});
										try {
											mDialogShConnect.show();
										} catch (Exception e) {
										}
									}
								}
							});
						}
					});
		}
	}

	/**
	 * Picks the image "lntsdk_ic_<type>_ble_img", for example lntsdk_ic_205_ble_img for type 205,
	 * falling back to the link-device image when the id lookup returns 0. The battery icon ends
	 * hidden.
	 */
	private void setBleView() {
		img_electric_quantity.setVisibility(View.VISIBLE);
		
		int imgSourceId = CPResourceUtil.getDrawableImgId(ConnectionActivity.this, 
				"lntsdk_ic_"+connection_type+"_ble_img");
		LNTReData.LntLog("LNT", "lntsdk_"+connection_type+"_ble_img");
		if (imgSourceId != 0) {
			img_shouhuan.setBackgroundResource(imgSourceId);
		} else {
			img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(
					this, "lntsdk_linklove"));
		}
		lntsdk_nfc_view.setVisibility(View.GONE);
		img_electric_quantity.setVisibility(View.GONE);
		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_smart_band")));
	}
	
	/**
	 * Generic BLE link. The address comes from "<connection_type>_mac" and may be empty. A missing
	 * connectFactoryImpl reports failure and finishes; success saves the returned address under
	 * the same key and reads the card id.
	 */
	private void bleLink() {
		setBleView();
		if (setBluetooth()) {
			connectTypeDialogShow(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_now_connection_sh")));

			String ble_mac = LNTReData.mShared.getString(
					connection_type+"_mac", "");
			if(LNTReData.connectFactoryImpl==null){
				if (rechargeCallback != null) {
					rechargeCallback.onFail(
							getString(CPResourceUtil.getStringId(
							getApplicationContext(),
							"lntsdk_connect_device_no_not_null")));
				}
				finish();
				return;
			}
			LNTReData.connectFactoryImpl.connection(ConnectionActivity.this,
					ble_mac, new ConnectReturnImpl() {

						@Override
						public void connectResult(final boolean b, final String mac) {
							Log.i("LNT", "connect = " + b);
							runOnUiThread(new Runnable() {
                                 
								@Override
								public void run() {
									if (b) {
										LNTReData.putString(
												connection_type+"_mac", mac);
										
										ConnectionActivity.this.getBleCardId();
									} else {
										ConnectionActivity.this
												.connectTypeDialogDismiss();
										mDialogShConnect
												.setDialogText(getString(CPResourceUtil
														.getStringId(
																getApplicationContext(),
																"lntsdk_connect_sh_connect_fail_retry")));
										mDialogShConnect
												.setDialogListener(new DialogListener() {
													
													@Override
													public void positive(
															Object... arg0) {
														bleLink();
													}
													
													@Override
													public void negative() {
														if (rechargeCallback != null) {
															rechargeCallback
																	.onFail(getString(CPResourceUtil
																			.getStringId(
																					getApplicationContext(),
																					"lntsdk_connect_sh_fail")));
														}
														finish();
													}
												});
										try {
											mDialogShConnect.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					});
		}
	}
	
	/**
	 * For type 202, nothing happens unless pay.checkUpdateInfo accepts the package. With no
	 * session it connects once Bluetooth is on; with an existing session it reuses it, refreshes
	 * the battery, order prompt and device name, and drops errors from the device-information
	 * lookup.
	 */
	private void linkWatch() {
		img_electric_quantity.setVisibility(View.VISIBLE);
		img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(this,
				"lntsdk_account_main_watch"));
		lntsdk_nfc_view.setVisibility(View.GONE);
		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_watch")));
		if (pay.checkUpdateInfo("com.garbebex.sharkeyII")) {
			if (LNTReData.business == null) {
				if (setBluetooth()) {
					connectTypeDialogShow(getResources().getString(
							CPResourceUtil.getStringId(ConnectionActivity.this,
									"lntsdk_now_connection_sh")));
					WatchUtil.connectWatch(this, mHandler);
				}
			} else {
				setElectricQuantity("");
				lntsdk_sh_view.setVisibility(View.VISIBLE);
				line_layout.setVisibility(View.GONE);
				if (LNTReData.order_pay_view) {
					setOrderViewVisible();
				} else {
					setOrderViewGone();
				}
				try {
					Map deviceInformation = LNTReData.business
							.getDeviceInformation();
					watchDeviceName = (String) deviceInformation
							.get("DeviceName");
					text_mac.setText(getString(CPResourceUtil.getStringId(
							getApplicationContext(),
							"lntsdk_connect_device_name"))
							+ watchDeviceName);
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Only switches to the NFC layout, because for 201 init has already run nfcIsOpen.
	 */
	private void linkNfc() {
		String nfc_pay = getString(CPResourceUtil
				.getStringId(getApplicationContext(),
						"lntsdk_connect_nfc_charge"));
		lntsdk_connect_title.setText(nfc_pay);
		line_layout.setVisibility(View.GONE);
		lntsdk_sh_view.setVisibility(View.GONE);
		lntsdk_nfc_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Type 200. With no connected device it scans by the saved address once Bluetooth is on;
	 * otherwise it just shows the saved address.
	 */
	private void linkBluetooth() {
		img_electric_quantity.setVisibility(View.GONE);
		img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(this,
				"lntsdk_connection"));
		String titleStr = getResources().getString(
				CPResourceUtil
						.getStringId(ConnectionActivity.this, "lntsdk_title_sh"));
		lntsdk_connect_title.setText(titleStr);
		lntsdk_nfc_view.setVisibility(View.GONE);
		MAC = LNTReData.mShared.getString("mac", "");
		if (LNTReData.device == null) {
			if (setBluetooth()) {
				findDevice(MAC);
			}
		} else {
			lntsdk_sh_view.setVisibility(View.VISIBLE);
			line_layout.setVisibility(View.GONE);
			MAC = LNTReData.mShared.getString("mac", "");
			text_mac.setText("MAC: " + MAC);
		}
	}

	/**
	 * powerOn on the connect factory may block, so it runs on its own thread. Success reads the
	 * card id with replies to the powerOn handler; failure sends code 1 there.
	 */
	private void getLinkLoveCardId() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isPowerOn = (Boolean) LNTReData.connectFactoryImpl
						.powerOn();
				if (isPowerOn) {

					mConnectImplUtil.getCardId(powerOn);
					return;
				}

				Message msg = new Message();
				msg.what = 1;
				powerOn.sendMessage(msg);

			}
		}).start();
	}
	
	/**
	 * Same as getLinkLoveCardId, except an exception from powerOn counts as failure, and the card
	 * id request carries connection_type and replies to powerBleOn.
	 */
	private void getBleCardId() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean pollingCard=false;
				try {
					 pollingCard = (Boolean) LNTReData.connectFactoryImpl
							.powerOn();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pollingCard) {

					mConnectImplUtil.getBleCardId(powerBleOn,connection_type);
					return;
				}
				Message message2 = new Message();
				message2.what = 1;
				powerBleOn.sendMessage(message2);

			}
		}).start();
	}

	/**
	 * Keeps the whole card id in LNTReData.linklove_ljid, shows its last 10 characters, and
	 * refreshes the 204 order prompt. The id must have at least 10 characters.
	 */
	private void setLinkLoveView(String cardId) {
		LNTReData.linklove_ljid = cardId;
		cardId = cardId.substring(cardId.length() - 10,
				cardId.length());
		lntsdk_card_id.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_card_no"))
				+ cardId);

		lntsdk_nfc_view.setVisibility(View.GONE);
		btn_layout.setVisibility(View.VISIBLE);
		img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(this,
				"lntsdk_linklove"));
		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_smart_band")));
		btn_sh_layout.setVisibility(View.GONE);
		lntsdk_sh_view.setVisibility(View.VISIBLE);
		line_layout.setVisibility(View.GONE);
		img_electric_quantity.setVisibility(View.GONE);

		text_mac.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_device_name"))
				+ LNTReData.LINKLOVE_MAC);
		showLinkLoveOrderView();
	}

	/**
	 * Shows the last 10 characters of the card id with the per-type image and address. It does not
	 * write LNTReData.ble_ljid, and showBleOrderView compares against whatever that field already
	 * holds.
	 */
	private void setBleView(String cardId) {
		
		cardId = cardId.substring(cardId.length() - 10,
				cardId.length());
		lntsdk_card_id.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_card_no"))
				+ cardId);

		lntsdk_nfc_view.setVisibility(View.GONE);
		btn_layout.setVisibility(View.VISIBLE);
		int imgSourceId = CPResourceUtil.getDrawableImgId(ConnectionActivity.this, 
				"lntsdk_ic_"+connection_type+"_ble_img");
		LNTReData.LntLog("LNT", "lntsdk_"+connection_type+"_ble_img");
		if (imgSourceId != 0) {
			img_shouhuan.setBackgroundResource(imgSourceId);
		} else {
			img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(
					this, "lntsdk_linklove"));
		}
		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(), "lntsdk_connect_smart_band")));
		btn_sh_layout.setVisibility(View.GONE);
		lntsdk_sh_view.setVisibility(View.VISIBLE);
		line_layout.setVisibility(View.GONE);
		img_electric_quantity.setVisibility(View.GONE);
		text_mac.setText(getString(CPResourceUtil
				.getStringId(
						getApplicationContext(),
						"lntsdk_connect_device_name"))
				+ LNTReData.mShared.getString(connection_type + "_mac", ""));
		showBleOrderView();
	}

	/**
	 * Asks the server about the last 10 digits passed in by parserCardNumber. A positive
	 * recharge-gold balance opens the dialog, and errors are ignored.
	 */
	private void flychargeQueryCardInfo(String cardNo) {
		FlychargeGenerateOrderParam mParam = new FlychargeGenerateOrderParam();
		mParam.cardNo = cardNo;
		lntApi.flychargeQueryCardInfo(mParam, FlychargeQueryCardInfoResult.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object arg0, String arg1) {

						FlychargeQueryCardInfoResult queryCardInfoResult = (FlychargeQueryCardInfoResult) arg0;
						if (queryCardInfoResult != null
								&& !StringUtilLNT.isEmpty(queryCardInfoResult.acctBalance)
								&& StringUtilLNT
										.getDoubleValueOf(queryCardInfoResult.acctBalance) > 0) {
							showRechargeGoldDialog(queryCardInfoResult.acctBalance);
						}
					}

					@Override
					public void onError(Exception arg0, String arg1) {
					}
				});
	}

	/**
	 * The balance string is treated as cents: "1250" is shown as 12.5 yuan. Agreeing opens the
	 * gold-recharge page as type 201 with the raw string, and declining only closes the dialog.
	 */
	private void showRechargeGoldDialog(final String acctBalance) {

		mDialogShConnect.setDialogText("您的充值金账户余额："
				+ StringUtilLNT.getDoubleValueOf(acctBalance) / 100.0 + "元\n是否直接充到卡里");
		mDialogShConnect.setDialogListener(new DialogListener() {

			@Override
			public void positive(Object... params) {
				Intent intent = new Intent(ConnectionActivity.this,
						RechargeActivity.class);
				intent.putExtra("type", "gold_recharge");
				intent.putExtra("connection_type", 201);
				intent.putExtra("acctBalance", acctBalance);
				startActivity(intent);
				finish();
			}

			@Override
			public void negative() {
				mDialogShConnect.dismiss();
			}
		});
		mDialogShConnect.show();
	}

	/**
	 * OMA layout. Removing the header view disables pull-to-refresh, and the card label stays
	 * hidden until mHandler case 306 shows it with the balance.
	 */
	private void setViewOma() {
		img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(
				this, "lntsdk_balance_icon_postcard"));
		lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
				getApplicationContext(),
				"lntsdk_connect_inner_card_charge")));
		lntsdk_nfc_view.setVisibility(View.GONE);
		lntsdk_sh_view.setVisibility(View.VISIBLE);
		line_layout.setVisibility(View.GONE);
		text_mac.setVisibility(View.GONE);
		lntsdk_card_id.setVisibility(View.VISIBLE);
		lntsdk_pull_refresh_view.removeHeaderView();
		lntsdk_card_id.setVisibility(View.GONE);
		img_electric_quantity.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shared layout for 204 and the inner-card view: it picks the image and title by type, hides
	 * the address and card labels, and leaves the battery icon invisible.
	 */
	private void setViewOmaorLinkLove() {

		img_electric_quantity.setVisibility(View.VISIBLE);

		if (connection_type == 204) {
			img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(
					this, "lntsdk_linklove"));
			lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
					getApplicationContext(), "lntsdk_connect_smart_band")));
		} else {
			img_shouhuan.setBackgroundResource(CPResourceUtil.getDrawableId(
					this, "lntsdk_tips_phone"));
			lntsdk_connect_title.setText(getString(CPResourceUtil.getStringId(
					getApplicationContext(),
					"lntsdk_connect_inner_card_charge")));
		}
		lntsdk_nfc_view.setVisibility(View.GONE);
		lntsdk_sh_view.setVisibility(View.VISIBLE);
		line_layout.setVisibility(View.GONE);
		text_mac.setVisibility(View.GONE);
		lntsdk_card_id.setVisibility(View.GONE);
		img_electric_quantity.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

	}

	/**
	 * Request code shared by both permission requests in this class.
	 */
	private static final int CAN_BLUETOOTH = 1;

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
		setBluetooth();
	}

	/**
	 * Type 204 order prompt from "lk_orderCount", matched against LNTReData.linklove_ljid using
	 * the 16-character id plus count layout.
	 */
	private void showLinkLoveOrderView() {
		String shOrderRecharge = LNTReData.mShared.getString(
				"lk_orderCount", "");
		String lockid = LNTReData.linklove_ljid;
		if (!TextUtils.isEmpty(shOrderRecharge)
				&& shOrderRecharge.length() > 16) {
			String ljid = shOrderRecharge.substring(0, 16);
			String sCount = shOrderRecharge.substring(16,
					shOrderRecharge.length());
			LNTReData.LntLog("LNT", "sCount = " + sCount);
			if (ljid.equalsIgnoreCase(lockid)
					&& (Integer.parseInt(sCount) > 0)) {
				setOrderViewVisible();
			} else {
				setOrderViewGone();
			}
		} else {
			setOrderViewGone();
		}
	}
	
	/**
	 * Per-type order prompt keyed "<connection_type>_orderCount", matched against
	 * LNTReData.ble_ljid. A missing or short value hides it.
	 */
	private void showBleOrderView() {
		String shOrderRecharge = LNTReData.mShared.getString(
				connection_type + "_orderCount", "");
		String lockid = LNTReData.ble_ljid;
		if (!TextUtils.isEmpty(shOrderRecharge)
				&& shOrderRecharge.length() > 16) {
			String ljid = shOrderRecharge.substring(0, 16);
			String sCount = shOrderRecharge.substring(16,
					shOrderRecharge.length());
			LNTReData.LntLog("LNT", "sCount = " + sCount);
			if (ljid.equalsIgnoreCase(lockid)
					&& (Integer.parseInt(sCount) > 0)) {
				setOrderViewVisible();
			} else {
				setOrderViewGone();
			}
		} else {
			setOrderViewGone();
		}
	}
	
	/**
	 * Asks only for the two Bluetooth permissions, without the location ones setBluetooth
	 * requests, using the same request code.
	 */
	private void checkBlePermission() {
		String[] neededPermissions = new String[] {
				Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH };
		if (!EasyPermissions
				.hasPermissions(ConnectionActivity.this, neededPermissions)) {
			EasyPermissions.requestPermissions(ConnectionActivity.this,
					"蓝牙连接需要访问蓝牙权限", CAN_BLUETOOTH, neededPermissions);
		}

	}
}
