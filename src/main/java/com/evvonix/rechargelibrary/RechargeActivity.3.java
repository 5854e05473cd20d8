package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.ConnectImplUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;

/**
 * 充值页面
 */
public class RechargeActivity extends Activity {
	
	private int connection_type;//连接方式
	private String view_type;//页面类型
	private Activity mActivity;
	private LNTReHttpClient mLNTReHttpClient;
	private PendingIntent mPendingIntent;
	private NfcAdapter mNfcAdapter;
	private String randomNum;// 随机串
	private String riskParams;
	private String redeem_totalfee;//总金额
	private String redeem_payfee;//支付金额
	private String redeem_goodNum;//商品数量
	private String redeem_goodDes;//商品描述
	private String redeem_goodName;//商品名
	private ConnectImplUtil mConnectImplUtil;

	private String chargetype = "00";
	private String transtype = "1";

	private String chargetypeInit = "01";
	public boolean checkPayControl = false;

	private String message_type;
	byte[][] tc_byte;

	private DialogView mDialogView;// 提示对话框
	private DialogView mReComfirmView;
	private DialogCollections mDialogShConnect;
	private DialogWaitNfc mDialogWaitNfc;

	private String username = "";
	private String bcOrderNumber;
	private String acctBalance;//账户余额
	private String recharge_jd = "";
	private boolean rechargeSuccess = false;
	private boolean submitSuccess = false;// 充值结算上送成功标记
	private boolean isLastStep = false;
	private int cz_cost = 0;
	private String finishBalance;
	public byte[][] nation_get_bal = new byte[2][];
	private boolean nation_not_close = false;
	private int RECHARGE_TYPE_STATUS=0;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 读到卡片
				parserCardNumber(msg.obj.toString());
				// Type "04" cards close the provincial query only once, because nation_not_close
				// stays set for the life of this activity. Types "05" and "06" skip this whole
				// branch.
				if (LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")
						&& !nation_not_close) {
					nation_not_close = true;
					closeProvincialStandardQuery();
				} else if (LNTReData.nfc_ctp == null
						|| (!LNTReData.nfc_ctp.equals("05") && !LNTReData.nfc_ctp.equals("06"))) {
					// The re-read after the last step is handled only for connection_type 201, and
					// the break always leaves here.
					if (isLastStep) {
						// 最后一步：重新读卡校验充值结果
						if (connection_type == 201) {
							if (LNTReData.nfc.NfcReset()) {
								connectTypeDialogShow("\u6b63\u5728\u6821\u9a8c");
								if (mReComfirmView.isShowing()) {
									mReComfirmView.dismiss();
								}
								mDialogWaitNfc.setprogressBar(75);
								if (LNTReData.nfc_ctp != null
										&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))) {
									setNationGetBalCommand();
									nfcSend(nation_get_bal, nation_get_bal.length);
									// Keeps only the first 8 characters. If tc_log[1] is missing
									// or short, finishBalance keeps its previous value.
									try {
										finishBalance = LNTReData.tc_log[1].substring(0, 8);
									} catch (Exception e) {
										// 返回数据不完整时保留原余额
									}
								} else {
									nfcSendReConfirm(setBalanceReader(), 3);
								}
								// Cleared before the comparison so the next card read takes the
								// normal path, whatever the result.
								isLastStep = false;
								if (compareTransactionNo()) {
									rechargeSuccess = true;
									cancelCacheOrders();
									mDialogWaitNfc.setprogressBar(100);
									connectTypeDialogDismiss();
									if (connection_type == 200) {
										PowerUtil.PowerOff(RechargeActivity.this, mHandler, mActivity);
									}
									submitSuccess = true;
									startConfirmActivity();
								} else {
									rechargeSuccess = false;
									showDialogComplaintSubmit();
									connectTypeDialogDismiss();
								}
							} else {
								// If the reset fails, isLastStep stays true, so the next card read
								// retries the check.
								connectTypeDialogDismiss();
								mReComfirmView.show();
							}
						}
						break;
					}
					LNTReData.cardType = "01";
					// For add_recharge, the card must match the supplementary order's card number
					// before the init step runs.
					if (view_type.equals("add_recharge")) {
						parserCardNumber(msg.obj.toString());
						if (mDialogView.isShowing()) {
							if (parserCardNum(LNTReData.nfc_ljid)) {
								rechargeInit();
							} else {
								mDialogShConnect.setDialogText("\u6b64\u5361\u4e0e\u8865\u5145\u8ba2\u5355\u5361\u53f7\u4e0d\u4e00\u81f4\u8bf7\u66f4\u6362\u5361\u7247");
								mDialogShConnect.setDialogListener(new DialogListener() {
									@Override
									public void negative() {
									}

									@Override
									public void positive(Object... value) {
									}
								});
								mDialogShConnect.showReturnDialog();
							}
							mDialogView.dismiss();
						}
					} else if (mDialogView.isShowing()) {
						// After a payment, the order is queried once instead of checking pay
						// control. recharge_jd is cleared so this happens only once.
						if ("pay_success".equals(recharge_jd)) {
							connectTypeDialogShow("\u6b63\u5728\u5145\u503c");
							LNTReData.post_input[0] = LntCzPacketAnalyze.OrderInforQuery(new String[] {
									LNTReData.platform,
									"{\"userid\":\"" + username + "\"}",
									"[\"" + LNTReData.createAutoLoadOrder_order + "\"]" });
							mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_query");
							recharge_jd = "";
						} else {
							queryPayControlVersion();
						}
						mDialogView.dismiss();
					}
				}
				break;

			case 1:
				showToastString(msg.obj.toString());
				mDialogView.isShowing();
				LNTReData.cardType = "00";
				break;

			case 304:// 指令发送成功
				String reqinfo = LNTReData.get_reqinfo();
				// message_type picks the next server call from the command result.
				// recharge_request leads to orders_requesrt, recharge_init_business to
				// recharge_init, recharge_init to recharge_business, recharge_business to
				// recharge_submit, and order_recharge to order_recharge_query.
				if (message_type.equals("recharge_request")) {
					// The card channel is closed before the order request is posted.
					if (connection_type == 202) {
						LNTReData.business.close();
					} else if (connection_type == 203) {
						OMAUtil.closeCommunication();
					} else if (connection_type == 204) {
						LNTReData.connectFactoryImpl.powerOff();
					}
					// For the YCT load channel, the first 32 characters of tc_log[0] are split
					// into two 16-character halves, which fill the two placeholder runs in the
					// template. If the log is shorter, the exception keeps the reqinfo that was
					// read.
					if (connection_type == 203
							&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
						try {
							String part_a = LNTReData.tc_log[0].substring(0, 16);
							String part_b = LNTReData.tc_log[0].substring(16, 32);
							String template = "[\"01136f0f84085041592e41505059a5038801019000\",\"020e59dd2faagggggggggggggggg9000\",\"030ahhhhhhhhhhhhhhhh9000\",\"04176f1384085041592e4d463158a5079f0801029f0c006a81\",\"05386f3484085041592e5449434ca5289f0801029f0c21ffffffffffffffff000000000000000000000000000000002016062100000186a09000\"]";
							reqinfo = template.replace("gggggggggggggggg", part_a);
							reqinfo = reqinfo.replace("hhhhhhhhhhhhhhhh", part_b);
						} catch (Exception e) {
							// 日志不完整时沿用原请求信息
						}
					}
					LNTReData.post_input[0] = LntCzPacketAnalyze.CreateAutoLoadOrder(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki, "" + LNTReData.cz_cost,
							chargetype, transtype, LNTReData.app_login_serial,
							"0", reqinfo, getConnectionType() });
					LNTReData.LntLog("LINK", "=====CreateAutoLoad start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "orders_requesrt");
				} else if (message_type.equals("recharge_init_business")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadInit(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + LNTReData.userid + "\"}",
							LNTReData.app_login_pki,
							LNTReData.createAutoLoadOrder_order,
							"" + LNTReData.cz_cost, chargetypeInit, "20",
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoadInit start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_init");
				} else if (message_type.equals("recharge_init")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoad(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoad start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_business");
				} else if (message_type.equals("recharge_business")) {
					if (connection_type == 202) {
						LNTReData.business.close();
					} else if (connection_type == 203 || connection_type == 199) {
						OMAUtil.closeCommunication();
					} else if (connection_type == 204) {
						LNTReData.connectFactoryImpl.powerOff();
						mConnectImplUtil.closeLinkLoveConnect(RechargeActivity.this);
					}
					// rechargeSuccess comes from compareValue(), but a true Boolean in msg.obj
					// forces it to true. The submit request is sent whether or not the values
					// matched.
					if (compareValue()) {
						rechargeSuccess = true;
						cancelCacheOrders();
					} else {
						rechargeSuccess = false;
					}
					if (msg.obj != null && (Boolean) msg.obj) {
						rechargeSuccess = true;
					}
					LNTReData.post_input[0] = LntCzPacketAnalyze.CPULoadSubmit(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							LNTReData.app_login_serial, "0", reqinfo });
					LNTReData.LntLog("LINK", "=====CPULoadSubmit start=====");
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "recharge_submit");
				} else if (message_type.equals("order_recharge")) {
					LNTReData.post_input[0] = LntCzPacketAnalyze.AcctQueryLNT(new String[] {
							LNTReData.platform,
							"{\"userid\":\"" + username + "\"}",
							LNTReData.app_login_pki,
							"" + LNTReData.app_login_serial, "0", reqinfo,
							"username,cardnum,orderstep", "", "", "02", "", "" });
					mLNTReHttpClient.post_connect(RechargeActivity.this, mHandler, "order_recharge_query");
				}
				break;

			case 305:// 指令发送失败
				if (message_type.equals("recharge_request")) {
					connectTypeDialogDismiss();
					showToast("lntsdk_recharge_watch_send_fail");
				} else if (message_type.equals("recharge_init_business")
						|| message_type.equals("recharge_init")) {
					connectTypeDialogDismiss();
					showOrderAddRecharge();
				} else if (message_type.equals("recharge_business")) {
					// A true value means the key step succeeded even though other commands failed,
					// so the recharge is still treated as successful.
					if ((Boolean) msg.obj) {
						LNTReData.LntLog("LINK",
								"=====\u89e6\u53d1\u5f53key\u6210\u529f\u65f6\uff0c\u5176\u4ed6\u67d0\u4e9b\u6307\u4ee4\u9519\u8bef=====");
						rechargeSuccess = true;
						rechargeSuccess();
					} else {
						connectTypeDialogDismiss();
						showDialogComplaintSubmit();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Step counter for creditOmaHandler. A 304 at step 0 moves to 1 and asks for the balance data.
	 * A 306 reply is used only at step 1. A 304 at step 2 moves to 3 and sends tc_byte. A 304 at
	 * step 3 is passed on as 304 to handler.
	 */
	private int taskStep = 0;

	// OMA 通道分步处理
	private Handler creditOmaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// mActivity is null after onDestroy, so late channel callbacks are dropped.
				if (mActivity != null) {
					Message result = new Message();
					switch (msg.what) {
					case 304:
						if (taskStep == 0) {
							taskStep = 1;
							OMAUtil.getCreditPayBalanceTaskOne(creditOmaHandler);
						} else if (taskStep == 2) {
							taskStep = 3;
							OMAUtil.sendTransmitWithVerify(creditOmaHandler, tc_byte, 11, 0);
						} else if (taskStep == 3) {
							result.what = 304;
							// 307 is reported to handler as the failure code 305.
							handler.sendMessage(result);
						}
						break;
					case 305:
						result.what = 305;
						handler.sendMessage(result);
						break;
					case 306:
						if (taskStep == 1) {
							String response = msg.obj.toString();
							// The reply is expected as risk parameters, then "&", then the random
							// string, each ending in a 4-character status code. For example,
							// "AAAA9000&BBBB9000" gives riskParams "AAAA" and randomNum "BBBB". A
							// reply without "&" is ignored, and a part shorter than 4 characters
							// throws into the catch below.
							if (response.contains("&")) {
								// 返回格式：风控参数&随机数，各自去掉末尾4位状态码
								String[] parts = response.split("&");
								randomNum = parts[1].substring(0, parts[1].length() - 4);
								riskParams = parts[0].substring(0, parts[0].length() - 4);
								VerifyRechargeAuthority(randomNum, riskParams);
							}
						}
						break;
					case 307:
						result.what = 305;
						handler.sendMessage(result);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler powerOn = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showToastString("\u4e0a\u7535\u5931\u8d25");
				connectTypeDialogDismiss();
			} else if (msg.what == 2) {
				showToastString("\u4e0a\u7535\u5931\u8d25");
				if (view_type.equals("add_recharge")) {
					Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
					intent.putExtra("connection_type", connection_type);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	// 蓝牙各步骤回调
	private Handler bleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 304) {
				// Only 304 results move on, and only in states 4, 6 and 8 to 11. Any other state
				// ignores the result.
				switch (RECHARGE_TYPE_STATUS) {
				case 4:
					bleHandleStepOne();
					break;
				case 6:
					bleHandleStepTwo();
					break;
				case 8:
					bleHandleNationOrderSubmit();
					break;
				case 9:
					bleHandleNationCpuLoad();
					break;
				case 10:
					bleHandleNationCpuLoadSubmit();
					break;
				case 11:
					bleHandleNationCpuLoadSubmitGetBalance();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(this.getResources().getIdentifier(
				"lntsdk_activity_recharge", "layout", this.getPackageName()));

		Intent it = this.getIntent();
		connection_type = it.getIntExtra("connection_type", 0);
		view_type = it.getStringExtra("type");

		// Gold recharge overrides the defaults "00", "1" and "01" with "20", "14" and "14".
		if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {//金币充值
			chargetype = "20";
			transtype = "14";
			chargetypeInit = "14";
		}
		if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {// 兑换
			redeem_totalfee = it.getStringExtra("redeem_totalfee");//* 总金额
			redeem_payfee = it.getStringExtra("redeem_payfee");//* 支付金额
			redeem_goodNum = it.getStringExtra("redeem_goodNum");//* 商品数量
			redeem_goodDes = it.getStringExtra("redeem_goodDes");//* 商品描述
			redeem_goodName = it.getStringExtra("redeem_goodName");//* 商品名
		}
		bcOrderNumber = it.getStringExtra("orderNumber");
		// cz_cost defaults to 0 when the extra is missing.
		cz_cost = it.getIntExtra("cz_cost", 0);
		acctBalance = it.getStringExtra("acctBalance");
		checkPayControl = false;
		
		mLNTReHttpClient = new LNTReHttpClient();
		mConnectImplUtil = new ConnectImplUtil();
		mActivity = this;
		username = LNTReData.userid;

		init();
		setListener();
		viewType(view_type);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// mNfcAdapter is null on devices without NFC. Foreground dispatch must be enabled again on
		// every resume.
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
					NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity = null;
		rechargeSuccess = false;
		
		// Closes the OMA channel that the YCT load channel keeps open.
		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			OMAUtil.closeCommunication();
		}
	}

	// 系统返回键控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			// Type 198 and redeem pages just close. Other types reopen ConnectionActivity with the
			// same connection type. The key event is still passed to super.
			if (connection_type == 198) {
				finish();
			} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {//兑换页面
				finish();
			} else {
				Intent intent = new Intent(RechargeActivity.this, ConnectionActivity.class);
				intent.putExtra("connection_type", connection_type);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
