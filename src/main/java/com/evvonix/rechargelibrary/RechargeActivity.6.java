package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.PayByCreditParam;
import com.evvonix.rechargelibrary.bean.apiParam.QueryAdvertListParam;
import com.evvonix.rechargelibrary.bean.apiParam.QueryChargeRateTipsParam;
import com.evvonix.rechargelibrary.bean.apiParam.VerifyRechargeAuthorityParam;
import com.evvonix.rechargelibrary.bean.apiResult.GetAppVerResult;
import com.evvonix.rechargelibrary.bean.apiResult.VerifyRechargeAuthorityResult;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.PayControl;
import com.evvonix.rechargelibrary.util.PowerUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.evvonix.rechargelibrary.view.RadioGroupEx;

/**
 * 充值页面
 */
public class RechargeActivity extends Activity {

	
	private int queryOrderCount = 0;
	private int queryRechargeOrderCount = 0;
	private boolean submitSuccess = false; // 充值订单提交成功
	private boolean rechargeSuccess = false; // 充值成功
	// 飞常充状态
	private int fly_charge_status = 1;
	private int taskStep = 0; // 执行步
	
	public boolean checkPayControl = false;
	private void sendRequest() {
		checkPayControl = true;
		if (checkPayControl) {
			if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("gold_recharge")) {
				String money = goldRechargeEt.getText().toString().trim();
				if (!valCostMoney(money, acctBalance)) {
					return;
				}
				LNTReData.cz_cost = (int) (Double.parseDouble(money) * 100);
			} else if (!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")) {
				LNTReData.cz_cost =  (int) (Double.parseDouble(redeem_payfee));
			} else {
				LNTReData.cz_cost =  (int) (Double.parseDouble(getRadioCheckString()) * 100);
			}
			
			if (LNTReData.cz_cost == 0) {
				return;
			}
			connectTypeDialogShow(getResources().getString(CPResourceUtil.getStringId(this,"lntsdk_now_recharge")));
			message_type = "recharge_request";
			LogUtil.d(message_type);
			if (LNTReData.nfc_ctp != null
					&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
							.equals("06"))) {
				setWalletNum(3);
				nationWuliTransactionTypeQuery();
			} else {
				setWalletNum(3);
				if (connection_type != 203
						|| !LNTReData.YCTChannel.equals("YCTLOADChannel")) {
					connectTypeDialogDismiss();
					mocOrderSubmit();
				} else {
					flychargeQueryCardInfo(LNTReData.oma_ljid);
				}
			}
		}
	}

	/**
	 * 查询待领取订单
	 */
	private void getAddRechargeList() {
		queryRechargeOrderCount++;
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_query")));
		message_type = "query_order";
		view_bc.setVisibility(View.VISIBLE);
		view_cz.setVisibility(View.GONE);
		view_fr.setVisibility(View.GONE);
		if (LNTReData.nfc_ctp != null
				&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
						.equals("06"))) {
			nationAppLoginAddrecharge();
		} else {
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.APPLogin(new String[] { LNTReData.platform,
							"{\"userid\":\"" + username + "\"}", "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "order_recharge");
		}
	}

	private void queryFlyRechargePayControlVersion() {
		if (TextUtils.isEmpty(LNTReData.paycontrol_version)) {
			connectTypeDialogShow("");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.PayControl_Query(new String[] { "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "paycontrol_query");
		} else {
			sendFlyRechargeRequest();
		}
	}
	private void queryPayControlVersion() {
		if (TextUtils.isEmpty(LNTReData.paycontrol_version)) {
			connectTypeDialogShow("");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.PayControl_Query(new String[] { "2" });
			mLNTReHttpClient.post_connect(this, mHandler, "paycontrol_query");
		} else {
			sendRequest();
		}
	}
	private void queryPayVersion() {
		QueryAdvertListParam para = new QueryAdvertListParam();
		para.setApptype("4");
		lntApi.queryAppVer(para, GetAppVerResult.class, new BaseCallBackLNT() {
			
			@Override
			public void onMsgComplete(Object t, String json) {
				GetAppVerResult result = (GetAppVerResult) t;
				
			}
			
			@Override
			public void onError(Exception e, String msg) {
				
			}
		});
	}
	private void sendFlyRechargeRequest() {
		PayControl result = new PayControl(this);
		checkPayControl = result
				.checkUpdateInfo("com.raldetix.pay", 24);
		if (checkPayControl) {

			if (fly_charge_status != 1) {
			} else {
				fly_charge_status = 2;
				String temp_recharge_note_re = LNTReData.mShared.getString(
						username + "TEMP_FLYCHARGE_NOTE_RE_", "0");
				if (temp_recharge_note_re.equals("0")) {
					showFlyChargeNoteDialog();
				} else {
					showFlyChargeConfirmDialog();
				}
			}
		}
	}

	private int cz_cost = 0;

	private boolean valCostMoney(String money, String acctBalance) {
		int moneyT = (int)(StringUtilLNT.getDoubleValueOf(money) * 100);
		int balanceT=(int) StringUtilLNT.getIntValueOf(acctBalance);
		if (moneyT < 0) {
			ToastUtil.showToast(mActivity, "请输入正确金额");
			return false;
		}
		if(moneyT == 0){
			ToastUtil.showToast(mActivity, "充值金额不能为零");
			return false;
		}
		if (moneyT > balanceT) {
			ToastUtil.showToast(mActivity,"充值金不足");
			return false;
		}
		if (moneyT >= 50000) {
			ToastUtil.showToast(mActivity, "单笔充值不能超过500元");
			return false;
		}
		return true;
	}

	/**
	 * OMA：圈存信息提交
	 */
	private void sendCreditOmaRequest() {
		LNTReData.cz_cost = cz_cost; // 充值金额
		if (LNTReData.cz_cost == 0) {
			return;
		}
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_recharge")));
		message_type = "recharge_request";

		LogUtil.d(message_type);
		LNTReData.post_input[0] = LntCzPacketAnalyze.APPLogin(new String[] {
				LNTReData.platform, "{\"userid\":\"" + username + "\"}", "4",
				LNTReData.packagename, LNTReData.appmd5, LNTReData.sign });
		setWalletNum(3);
		mLNTReHttpClient.post_connect(this, mHandler, "recharge_request");

	}

	/**
	 * 核对订单状态
	 */
	private void queryOrder() {
		queryOrderCount++;
		connectTypeDialogShow(getResources().getString(
				CPResourceUtil.getStringId(this, "lntsdk_now_recharge")));
		LNTReData.post_input[0] = LntCzPacketAnalyze
				.OrderInforQuery(new String[] { LNTReData.platform,
						"{\"userid\":\"" + username + "\"}",
						"[\"" + LNTReData.createAutoLoadOrder_order + "\"]" });
		mLNTReHttpClient.post_connect(this, mHandler, "order_query");

	}

	/**
	 * 信用支付，完成后查询订单状态
	 */
	private void payByCredit() {
		PayByCreditParam para = new PayByCreditParam();
		para.setOrderUid(LNTReData.createAutoLoadOrder_order);
		para.setPayPassword(MD5LNT.GetMD5Code("1234567890"));
		para.setLcn(LNTReData.oma_ljid);
		lntApi.payByCredit(para, BaseSuccess.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						queryOrder();
					}

					@Override
					public void onError(Exception e, String msg) {
						queryOrder();

					}
				});

	}

	/**
	 * 支付页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			LNTReData.LntLog("LNT", "支付返回resultCode ：" + resultCode);
			nation_not_close = true;
			if (connection_type == 198
					|| (connection_type == 203 && LNTReData.YCTChannel
							.equals("YCTLOADChannel"))) {
				flychargeQueryOrderInfo(LNTReData.createAutoLoadOrder_order, 0);
			} else if (!StringUtilLNT.isEmpty(LNTReData.nfc_ctp)
					&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
							.equals("06"))) {
				nationOrderInfoQuery();
			} else {
				queryOrder();
			}
		}
	}

	/**
	 * nfc订单信息提交
	 */
	private void sendNfcOrder() {
		if (LNTReData.nfc != null) {
			LNTReData.LntLog("NFC",
					"LNTReData.tc_log.lenght = " + LNTReData.tc_log.length);
			LNTReData.nfc.NfcReset();
			if (!nfcSend(tc_byte.length)) {
				LNTReData.nfc.nfcClose();
				connectTypeDialogDismiss();
				showToast("lntsdk_rechargeing_nfc");
			} else {
				LNTReData.nfc.nfcClose();
				if (compareValue()) {
					String req_info = LNTReData.get_reqinfo();
					LNTReData.post_input[0] = LntCzPacketAnalyze
							.CreateAutoLoadOrder(new String[] {
									LNTReData.platform,
									"{\"userid\":\"" + username + "\"}",
									LNTReData.app_login_pki,
									LNTReData.cz_cost + "", chargetype,
									transtype, LNTReData.app_login_serial, "0",
									req_info, getConnectionType() });
					mLNTReHttpClient.post_connect(this, mHandler,
							"orders_requesrt");
				} else {
					connectTypeDialogDismiss();
				}
			}
		}
	}

	byte[] result;

	/**
	 * nfc　transmission
	 */
	private void sendTransmission(String[] APDU_input) {

		if (connection_type == 203 || connection_type == 199) {
			tc_byte = LntCzPacketAnalyze.OMAtore2byte(APDU_input);
		} else {
			tc_byte = LntCzPacketAnalyze.tore2byte(APDU_input);
		}

		LNTReData.tc_log = new String[tc_byte.length];

		message_content = 0;
		LNTReData.tc_byte_tab = 0;
		LNTReData.LntLog("LNT", "send: " + message_content + "     "
				+ tc_byte.length + "  "
				+ LNTReData.formatBytes(tc_byte[message_content]));
		PowerUtil.Transmission(tc_byte[0], mHandler, mActivity, this, "", 0);
	}

	private String username = "";
	/** 充值金额选择 */
	private RadioGroupEx radioGroupEx;
	private String[] array;

	/** 充值页面展示 */
	private LinearLayout view_bc;
	private View view_cz, view_fr;

	/** 提示对话框 */
	private DialogCollections mDialogShConnect;

	private Activity mActivity;
	private String message_type;
	private ILNTApi lntApi;
	private LNTReHttpClient mLNTReHttpClient;
	private int connection_type, message_content;
	private DialogView mDialogView;
	private OrderQuery orderQuery;
	private String redeem_payfee;
	
	
	private static final byte[] reConfirm1 = { 0x00, (byte) 0xA4, 0x00, 00,
			02, (byte) 0xDD, (byte) 0xF1 };
	private static final byte[] reConfirm2 = { 0x00, (byte) 0xA4, 0x00, 00,
			02, (byte) 0xAD, (byte) 0xF3 };
	private static final byte[] reConfirm3 = { (byte) 0x80, 0x5C, 0X00, 02,
			04 };

	byte[][] tc_byte;

	private TextView mPaymentTextView;
	private TextView mWriteCardTextView;
	private ImageView mPaymentView;
	private ImageView mWriteCardView;
	private View mPaymentLine;
	private View mWriteCardLine;

	private String getConnectionType() {
		String str = connection_type + "";
		if (str.equals("200")) {
			str = "1";
		} else if (str.equals("202")) {
			str = "2";
		}
		return str;
	}
	private DialogWaitNfc mDialogWaitNfc;

	private String acctBalance;
	
	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			// 检测NFC标签
			LNTReData.nfc = new LntNfc(mActivity, mHandler, intent);

			NfcLogicalNo mNfcLogicalNo = new NfcLogicalNo(mActivity, handler);
			try {
				mNfcLogicalNo.onNewIntent(intent, "");
			} catch (Exception e) {
			}
		}
	}

	private String chargetype = "00";
	private String transtype = "1";
	private String recharge_jd = "";

	private boolean nation_not_close = false;

	private String view_type;

	/**
	 * 切换支付、写卡步骤的高亮状态
	 * 
	 * @param num
	 */
	private void setWalletNum(int num) {
	

			if (num == 3) {
				mPaymentView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_payment_selected", "drawable", getPackageName()));
				mWriteCardView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_writecard_nor", "drawable", getPackageName()));
				mPaymentLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mWriteCardLine.setBackgroundColor(Color.parseColor("#eeeeee"));
				mPaymentTextView.setTextColor(Color.parseColor("#38ace5"));
				mWriteCardTextView.setTextColor(Color.parseColor("#999999"));
			} else if (num == 4) {
				mPaymentView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_payment_selected", "drawable", getPackageName()));
				mWriteCardView.setImageResource(getResources().getIdentifier(
		                "lntsdk_onlinerecharge_icon_writecard_selected", "drawable", getPackageName()));
				mPaymentLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mWriteCardLine.setBackgroundColor(Color.parseColor("#38ace5"));
				mPaymentTextView.setTextColor(Color.parseColor("#38ace5"));
				mWriteCardTextView.setTextColor(Color.parseColor("#38ace5"));
				}
	}

	/**
	 * 获取选中的充值金额
	 * 
	 * @return
	 */
	private String getRadioCheckString() {
		int radioId = radioGroupEx.getCheckedRadioButtonId();
		LNTReData.putString("LNT_RADIO_CHECK_ID", radioId + "");
		String value = "";
		try {
			value = array[radioId];
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 金币充值金额输入框
	 */
	private EditText goldRechargeEt;

	/**
	 * 展示订单领取提示
	 */
	private void showOrderAddRecharge() {
		if (mActivity != null) {
			recharge_jd = "pay_success";
			String dialog_content = getResources().getString(CPResourceUtil
					.getStringId(this,
							"lntsdk_recharge_fail_order_recharge"));
			String btn_content = getResources().getString(CPResourceUtil
					.getStringId(this, "lntsdk_order_add_recharge"));
			mDialogShConnect.setDialogText(dialog_content);
			mDialogShConnect.setDialogReturnBtn(btn_content);
			mDialogShConnect.setDialogListener(new DialogListener() {
				@Override
				public void positive(Object... params) {
					if (connection_type == 200) {
						rechargeInit();
					} else if (connection_type == 201) {
						if (LNTReData.nfc.NfcReset()) {
							LNTReData.nfc.nfcClose();
							rechargeInit();
						} else {
							mDialogView.show();
						}
					} else if (connection_type == 202) {
						rechargeInit();
					} else if (connection_type >= 204) {
						rechargeInit();
					}
				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}

	/**
	 * 展示投诉提示
	 */
	private void showDialogComplaintSubmit() {
		if (!StringUtilLNT.isEmpty(view_type)
				&& view_type.equals("gold_recharge")) {
			showDialogGoldRecharge();
		} else {
			if (mActivity != null) {
				recharge_jd = "pay_success";
				String dialog_content = getResources()
						.getString(CPResourceUtil.getStringId(this,
								"lntsdk_recharge_fail_complaint"));
				String btn_content = getResources().getString(CPResourceUtil
						.getStringId(this, "lntsdk_complaint"));
				mDialogShConnect.setDialogText(dialog_content);
				mDialogShConnect.setDialogReturnBtn(btn_content);
				mDialogShConnect.setDialogListener(new DialogListener() {
					@Override
					public void positive(Object... params) {
						try {
							String amount = "", card = "", order = "", time = "", orderstatus = "";
							if (view_type.equals("add_recharge")) {
								amount = LNTReData.cz_cost + "";
								card = LNTReData.order_ljid;
								order = LNTReData.createAutoLoadOrder_order;
							} else {
								amount = orderQuery.getOrderQuery_chargeamt();
								card = orderQuery
										.getOrderQuery_logiccardnum();
								order = orderQuery.getOrderQuery_order();
								orderstatus = orderQuery.getOrderQuery_step();
							}
							time = TimeDataUtil.getSysTime();
							Intent intent = new Intent(RechargeActivity.this, ComplaintSubmit.class);
							intent.putExtra("order", order);
							intent.putExtra("time", time);
							intent.putExtra("amount", amount);
							intent.putExtra("card", card);
							intent.putExtra("username", username);
							intent.putExtra("orderstatus", orderstatus);
							startActivity(intent);
							finish();
						} catch (Exception e) {
						}
					}

					@Override
					public void negative() {

					}
				});
				mDialogShConnect.showReturnDialog();
			}
		}
	}

	/**
	 * 展示提示信息
	 */
	private void order_erro_Show(Context context) {
		String dialog_content = getResources().getString(CPResourceUtil
				.getStringId(this, "lntsdk_order_no_pay"));
		mDialogShConnect.setDialogText(dialog_content);
		mDialogShConnect.setDialogReturnBtn("返回");
		mDialogShConnect.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... params) { // 返回
				connectTypeDialogDismiss();
			}

			@Override
			public void negative() {
			}
		});
		mDialogShConnect.showReturnDialog();
	}

	private void getChargeRateTips(String type) {
		if (connection_type != 201) {
			return;
		}
		if (type != null && type.equals("add_recharge")) {
			return;
		}
		QueryChargeRateTipsParam para = new QueryChargeRateTipsParam();
		para.setPhonebrand(AppUtilLNT.getBrand(mActivity));
		if(connection_type == 201){
			para.setConnecttype("2");
		}
		else {
			para.setConnecttype("3");
		}
		lntApi.queryChargeRateTips(para, BaseSuccess.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						if (!StringUtilLNT.isEmpty(json)) {
							showDialogChargeRate(json);
						}
					}

					@Override
					public void onError(Exception e, String msg) {

					}
				});
	}

	private void rechargeSuccess() {
		mDialogWaitNfc.setprogressBar(100);
		connectTypeDialogDismiss();
		if (connection_type == 200) {
			PowerUtil.PowerOff(this, mHandler, mActivity);
		}
		submitSuccess = true; // 提交成功
		startConfirmActivity();
	}
	private byte[][] setBalanceReader() {
		return new byte[][] { reConfirm1, reConfirm2, reConfirm3 };
	}
	/**
	 * 后台鉴权
	 * 
	 * @param randomNum
	 * @param riskParams
	 */
	private void VerifyRechargeAuthority(String randomNum, String riskParams) {
		VerifyRechargeAuthorityParam para = new VerifyRechargeAuthorityParam();
		para.setLcn(LNTReData.oma_ljid);
		para.setPayPassword(MD5LNT.GetMD5Code("1234567890"));
		para.setTransType("00");
		para.setRandomNum(randomNum);
		para.setRiskParams(riskParams);
		lntApi.verifyRechargeAuthority(para,
				VerifyRechargeAuthorityResult.class, new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object t, String json) {
						VerifyRechargeAuthorityResult result = (VerifyRechargeAuthorityResult) t;
						taskStep = 2;
						byte[][] byte_str = OMAUtil
								.OMAtore2byte(result.scriptDownList);
						try {

							OMAUtil.sendTransmitWithOutLog(creditOmaHandler, byte_str);
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(Exception e, String msg) {
					}
				});
	}

	/**
	 * 进入充值业务
	 */
	private void rechargeInit() {
		String tips = getResources().getString(CPResourceUtil.getStringId(
				this, "lntsdk_now_recharge"));
		connectTypeDialogShow(tips);
		showDialogBar(tips);
		mDialogWaitNfc.setprogressBar(0);
		if (LNTReData.nfc_ctp != null
				&& (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp
						.equals("06"))) {
			nationBaseCard();
		} else {
			LNTReData.LntLog("LNT", "充值业务弹框进度1==============");
			LNTReData.post_input[0] = LntCzPacketAnalyze
					.APPLogin(new String[] { LNTReData.platform,
							"{\"userid\":\"" + username + "\"}", "3" });
			mLNTReHttpClient.post_connect(this, mHandler, "recharge_init_business");
			LNTReData.LntLog("LNT", "发送业务请求==================");
		}
	}

}
