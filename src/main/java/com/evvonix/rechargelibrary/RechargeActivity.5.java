package com.evvonix.rechargelibrary;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeChargeParam;
import com.evvonix.rechargelibrary.bean.apiParam.FlychargeGenerateOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.air.AirLoadParam;
import com.evvonix.rechargelibrary.bean.apiParam.air.AirLoadSubmitParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeChargeResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeGenerateOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryOrderInfoParam;
import com.evvonix.rechargelibrary.bean.apiResult.FlychargeQueryOrderInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.UserCardRelateResult;
import com.evvonix.rechargelibrary.bean.apiResult.air.AirLoadResult;
import com.evvonix.rechargelibrary.bean.apiResult.air.AirLoadSubmitResult;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogInterfaceLNT;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogManagerLNT;
import com.braberen.card.intf.YCTCardService;
import com.braberen.card.util.GetCardInfoRequest;
import com.braberen.card.util.GetCardInfoResp;
import com.braberen.card.util.LoadInitRequest;
import com.braberen.card.util.LoadInitResp;
import com.braberen.card.util.LoadRequest;
import com.braberen.card.util.LoadResp;
import com.braberen.card.util.LoadSubmitRequest;

import java.util.ArrayList;
import java.util.List;

/*
 * Recharge flow for the fly-charge and YCT card paths: confirming the card,
 * generating and querying orders, charging, and loading the card through the
 * YCT service.
 */
public class RechargeActivity extends Activity {

	private Activity mActivity;
	private ILNTApi lntApi;
	private String username = "";
	private boolean rechargeSuccess = false;

	private int cz_cost = 0;

	private String acctBalance;

	private DialogCollections mFlyChargeNoteDialog;
	private String transAmountHex;

	private DialogCollections mDialogShConnect;
	private YCTCardService yctService;
	private int yct_charge_status = 0; // 1表示充值成功
	private int fly_charge_status = 1; // 1 表示充值初始,2表示充值进行中

	private EditText flyRechargeEt;

	byte[] result;

	private String swater;
	private String iwater;
	private List<UserCardRelateResult> datas;
	private List<String> cardNums;
	private int connection_type;

	private void showFlyChargeNoteDialog() {
		// The dialog and its listener are created once and reused on later calls.
		if (mFlyChargeNoteDialog == null) {
			mFlyChargeNoteDialog = new DialogCollections(mActivity);
			mFlyChargeNoteDialog.setDialogText("您确认你符合以下任一写卡到账条件？\n"
					+ "●\t可到广州市内充值服务点\n" + "●\t具有NFC手机                     \n"
					+ "●\t具有岭南通网充宝            ");

			mFlyChargeNoteDialog.setDialogListener(new DialogListener() {
				@Override
				public void positive(Object... params) {
					if (mFlyChargeNoteDialog.getCheckBoxIsChecked()) {
						// The choice is stored per user by prefixing the key with username.
						LNTReData.putString(username
								+ "TEMP_FLYCHARGE_NOTE_RE_", "1");
					}
					showFlyChargeConfirmDialog();
				}

				@Override
				public void negative() {
					fly_charge_status = 1;
					mActivity.finish();
				}
			});

		}
		mFlyChargeNoteDialog.showFlyChargeNote();
	}

	private void showFlyChargeConfirmDialog() {

		final String cardNo = flyRechargeEt.getText().toString().trim();

		// With an empty card number the flow stops here and fly_charge_status is left as it is.
		if (StringUtilLNT.isEmpty(cardNo)) {
			ToastUtil.showToast(mActivity, "请输入卡片号码");
			return;
		}

		String str = getRadioCheckString();
		mDialogShConnect.setDialogText("请认真核对信息是否准确：\n" + "卡        号："
				+ cardNo + "\n 充值金额：" + str + "元            ");

		// The listener is set again on every call so that positive always queries the card number
		// read on this call.
		mDialogShConnect.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... params) {
				flychargeQueryCardInfo(cardNo);
			}

			@Override
			public void negative() {
				fly_charge_status = 1;
			}
		});

		mDialogShConnect.showFlyCharge();
	}

	private void getUserCardList() {
		lntApi.queryUserCard("", UserCardRelateResult.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object response, String msg) {
						ArrayList<UserCardRelateResult> retuDatas = (ArrayList<UserCardRelateResult>) response;
						// Each successful response replaces both lists. An error leaves the
						// previous lists in place.
						datas = retuDatas;
						cardNums = new ArrayList<String>();
						for (UserCardRelateResult ent : datas) {
							cardNums.add(ent.getLcn());
							// 将卡号放入集合中
						}

					}

					@Override
					public void onError(Exception e, String msg) {
					}
				});
	}

	private void showNumDialog() {
		// Does nothing until getUserCardList has produced at least one card number.
		if (cardNums == null || cardNums.size() == 0) {
			return;
		}
		final DialogManagerLNT d = new DialogManagerLNT(mActivity);
		d.initDialog(26, 28, new DialogInterfaceLNT() {

			@Override
			public void clickRightBtn() {
				String str = d.getRadioCheckString();
				// The dialog stays open until a card number is picked.
				if (StringUtilLNT.isEmpty(str)) {
					ToastUtil.showToast(mActivity, "请选择卡号");
					return;
				}
				flyRechargeEt.setText(str);
				d.cancelDialog();
			}

			@Override
			public void clickLeftBtn() {
				d.cancelDialog();
			}

			@Override
			public void back() {
				d.cancelDialog();
			}
		});

		d.setTitle("请选择卡号");
		d.setDict(cardNums);
		d.showDialog();
	}

	private void flychargeQueryCardInfo(String cardNo) {

		// Marks the charge as in progress. Every cancel and error path in this flow sets
		// fly_charge_status back to 1.
		fly_charge_status = 2;
		// On the 203 "YCTLOADChannel" path the wallet number is set to 3 before the query, and
		// flychargeCharge sets it to 4 before charging.
		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			setWalletNum(3);
		}

		FlychargeGenerateOrderParam param = new FlychargeGenerateOrderParam();
		param.cardNo = cardNo;

		lntApi.flychargeQueryCardInfo(param,
				FlychargeQueryCardInfoResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_query"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeQueryCardInfoResult result = (FlychargeQueryCardInfoResult) response;
						if (result == null
								|| StringUtilLNT.isEmpty(result.cardNo)) {
							return;
						}
						LNTReData.flycharge_cardNo = result.cardNo;

						LNTReData.cz_cost = (int) (Double
								.parseDouble(getRadioCheckString()) * 100);
						// The card is loaded directly only on channel "YCTLOADChannel" with
						// connection_type 203, and only when acctBalance is strictly greater than
						// cz_cost. An equal balance goes through order generation.
						if (connection_type == 203
								&& LNTReData.YCTChannel
										.equals("YCTLOADChannel")
								&& StringUtilLNT.getIntValueOf(result.acctBalance) > LNTReData.cz_cost) {
							YCTappLogin();
						} else {
							connectTypeDialogDismiss();
							flychargeGenerateOrder();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						fly_charge_status = 1;
						connectTypeDialogDismiss();
					}

					@Override
					public void onError(Exception e, String msg, String code) {
						// Known codes -5, -6, -7 and -12 get their own message. Any other code
						// shows the unknown-error text.
						if (code.equals("-5")) {
							msg = "黑名单卡";
						} else if (code.equals("-6")) {
							msg = "非法卡";
						} else if (code.equals("-7")) {
							msg = "非法账户";
						} else if (code.equals("-12")) {
							msg = "卡号格式不对";
						} else {
							msg = "未知错误";
						}
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}
				});
	}

	private void flychargeGenerateOrder() {
		FlychargeGenerateOrderParam param = new FlychargeGenerateOrderParam();
		param.cardNo = LNTReData.flycharge_cardNo;
		// The order amount is taken from the current radio selection in cents, for example "30"
		// gives "3000".
		LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		param.orderAmt = LNTReData.cz_cost + "";

		lntApi.flychargeGenerateOrder(param,
				FlychargeGenerateOrderResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_query"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeGenerateOrderResult result = (FlychargeGenerateOrderResult) response;
						LNTReData.createAutoLoadOrder_order = result.lntOrderNum;

						final GlobalVal global = GlobalVal
								.getGlobalVal(mActivity);
						Intent intent = new Intent("lnt_pay");
						intent.putExtra("orderid",
								LNTReData.createAutoLoadOrder_order);
						intent.putExtra("typeCode", 2);
						intent.putExtra("LOGIN_NAME", global.getLoginName());
						intent.putExtra("PHONE", global.getPhone());
						intent.putExtra("TOKEN", global.getToken());
						intent.putExtra("USERID", global.getUserId());
						// Request code 100 marks the result of the "lnt_pay" activity, which gets
						// the order number and the user's login data.
						startActivityForResult(intent, 100);
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						fly_charge_status = 1;
					}
				});
	}

	private void flychargeQueryOrderInfo(final String lntOrderNum,
			final int count) {

		FlychargeQueryOrderInfoParam param = new FlychargeQueryOrderInfoParam();
		param.lntOrderNum = lntOrderNum;

		lntApi.flychargeQueryOrderInfo(param,
				FlychargeQueryOrderInfoResult.class, new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeQueryOrderInfoResult result = (FlychargeQueryOrderInfoResult) response;

						String strOrderStatus = result.orderState.toString();
						if (result != null
								&& result.orderState.equals("02")) {
							connectTypeDialogDismiss();
							flychargeCharge(lntOrderNum, result.orderAmt);
						} else {
							// 未成功则重新查询，超过次数后提示订单异常
							if (count < 4) {
								flychargeQueryOrderInfo(lntOrderNum, count + 1);
							} else {
								fly_charge_status = 1;
								connectTypeDialogDismiss();
								order_erro_Show(RechargeActivity.this);
							}
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						// 查询失败
						connectTypeDialogDismiss();
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	private void flychargeCharge(String lntOrderNum, String orderAmt) {

		if (connection_type == 203
				&& LNTReData.YCTChannel.equals("YCTLOADChannel")) {
			setWalletNum(4);
		}
		FlychargeChargeParam param = new FlychargeChargeParam();
		param.lntOrderNum = lntOrderNum;
		param.orderAmt = orderAmt;

		lntApi.flychargeCharge(param, FlychargeChargeResult.class,
				new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources()
								.getString(
										CPResourceUtil.getStringId(
												RechargeActivity.this,
												"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						FlychargeChargeResult result = (FlychargeChargeResult) response;
						if (result == null) {
							return;
						}
						// On the YCT load channel a successful charge goes on to write the card.
						// Otherwise the confirm screen opens and this activity finishes.
						if (connection_type == 203
								&& LNTReData.YCTChannel
										.equals("YCTLOADChannel")) {
							YCTappLogin();
						} else {
							// 跳转到充值查询
							fly_charge_status = 1;
							Intent intent = new Intent(RechargeActivity.this,
									FlyChargeConfirmActivity.class);
							intent.putExtra("cardNo", result.cardNo);
							startActivity(intent);
							connectTypeDialogDismiss();
							finish();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						fly_charge_status = 1;
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Builds the service over the SE service, session and channel held in LNTReData. YCTappLogin
	 * rebuilds it after opening communication.
	 */
	private void initYCTService() {
		yctService = new YCTCardService(LNTReData.mSEService,
				LNTReData.mSession, LNTReData.mChannel);
	}

	private void YCTappLogin() {

		// 调用充值
		try {
			OMAUtil.openCommunication();
			yctService = new YCTCardService(LNTReData.mSEService,
					LNTReData.mSession, LNTReData.mChannel);
		} catch (Exception e) {

		}
		yct_charge_status = 0;
		// Amount in cents (0.01 yuan is 1 fen), so a selected "50" gives 5000. It is recomputed
		// from the current selection each time, as in flychargeQueryCardInfo and
		// flychargeGenerateOrder.
		LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		// 0.01元为1分
		transAmountHex = StringUtilLNT
				.bytes2HexString(StringUtilLNT.get4BytesInv(LNTReData.cz_cost));
		// The 4-byte amount hex is followed by 24 zero characters to form the load-init data.
		String transAmount_data = transAmountHex
				+ "000000000000000000000000";
		LoadInitRequest loadInitRequest = new LoadInitRequest();
		loadInitRequest.setData(transAmount_data);
		LoadInitResp resp = yctService
				.YCTLAOD_T_CPU_LOAD_INIT(loadInitRequest);

		YCTLoadInit(resp);
	}

	private void YCTLoadInit(final LoadInitResp resp) {
		AirLoadParam param = new AirLoadParam();
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getOribalance();
		param.type = "20";
		param.transinfo = resp.getTransinfo();

		lntApi.airLoad(param, AirLoadResult.class, new BaseCallBackLNT() {
			public void onStart() {
				super.onStart();
				// Closes the query dialog first so the recharge message replaces it instead of
				// stacking on top.
				connectTypeDialogDismiss();
				String msg = getResources().getString(
						CPResourceUtil.getStringId(RechargeActivity.this,
								"lntsdk_now_recharge"));
				connectTypeDialogShow(msg);
			}

			public void onFinal() {
				super.onFinal();
				connectTypeDialogDismiss();
			}

			@Override
			public void onMsgComplete(Object response, String msg) {
				AirLoadResult result = (AirLoadResult) response;
				String strRetCode = result.amount.toString();
				// A null or "00000000" returncode sets status 1 and loads the card with returncode
				// plus transinfo2. Codes are compared in lower case, and a code that matches no
				// branch does nothing beyond onFinal closing the dialog.
				if (result.returncode == null
						|| result.returncode.equals("00000000")) {
					yct_charge_status = 1;
					LoadRequest loadRequest = new LoadRequest();
					loadRequest
							.setData(result.returncode + result.transinfo2);
					LoadResp loadresp = yctService.YCTLOAD_T_CPU_LOAD(loadRequest);
					YCTLoadInitSubmit(loadresp, result.swater, result.iwater);
				} else if (result.returncode.toLowerCase().equals("aa01ac13")) {
					yct_charge_status = 0;
					GetCardInfoRequest req = new GetCardInfoRequest();
					req.setData("00");
					GetCardInfoResp getCardrResp = yctService
							.YCTLOAD_T_CPU_GET_CARDINFO(req);
					
					// Builds a LoadResp from a fresh card read, because no load command is sent on
					// this branch and the submit step needs balance, low limit and transinfo.
					LoadResp resp = new LoadResp();
					resp.setLogicalcardnum(getCardrResp.getLogicalcardnum());
					resp.setPhysicalcardnum(getCardrResp.getLogicalcardnum());
					resp.setCardbalance(getCardrResp.getCardbalance());
					resp.setCardlowlimit(getCardrResp.getCardlowlimit());
					resp.setTransinfo(getCardrResp.getTransinfo());
					YCTLoadInitSubmit(resp, result.swater, result.iwater);
				} else if (result.returncode.toLowerCase().equals("aa01fa05")
						|| result.returncode.toLowerCase().equals("aa01fa06")
						|| result.returncode.toLowerCase().equals("aa01fa07")) {
					yct_charge_status = 0;
					LoadRequest loadRequest = new LoadRequest();
					loadRequest
							.setData(result.returncode + "0000000000000000000000000000000000000000000000000000000000000000");
					LoadResp loadresp = yctService.YCTLOAD_T_CPU_LOAD(loadRequest);
					YCTLoadInitSubmit(loadresp, result.swater, result.iwater);
				}

			}

			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
			}
		});
	}

	private void YCTLoadInitSubmit(final LoadResp resp, String swater,
			String iwater) {

		AirLoadSubmitParam param = new AirLoadSubmitParam();
		param.swater = swater;
		param.iwater = iwater;
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getCardbalance();
		param.type = "20";
		param.iupper = resp.getCardlowlimit();
		// imoney is the transAmountHex set by the most recent YCTappLogin, so the amount submitted
		// matches the amount sent to load init.
		param.imoney = transAmountHex;
		param.transinfo3 = resp.getTransinfo();

		lntApi.airLoadSubmit(param, AirLoadSubmitResult.class,
				new BaseCallBackLNT() {
					public void onStart() {
						super.onStart();
						String msg = getResources().getString(
								CPResourceUtil.getStringId(
										RechargeActivity.this,
										"lntsdk_now_recharge"));
						connectTypeDialogShow(msg);
					}

					@Override
					public void onMsgComplete(Object response, String msg) {
						connectTypeDialogDismiss();
						AirLoadSubmitResult result = (AirLoadSubmitResult) response;

						if (yct_charge_status == 1 && result != null
								&& result.returncode.equals("00000000")) {
							LNTReData.sh_balance = LNTReData.sh_log_cost(resp
									.getCardbalance());
							OMAUtil.closeCommunication();

							rechargeSuccess();

						} else if (yct_charge_status == 0) {
							LoadSubmitRequest loadSubmitRequest = new LoadSubmitRequest();
							loadSubmitRequest.setData(result.transinfo4
									+ result.transinfo5);
							yctService.YCTLOAD_T_CPU_LOAD_SUBMIT(loadSubmitRequest);
							YCTappLogin();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}
				});
	}

	private void YCTGetCardSubmit() {
		GetCardInfoRequest req = new GetCardInfoRequest();
		req.setData("00");
		GetCardInfoResp resp = yctService.YCTLOAD_T_CPU_GET_CARDINFO(req);

		AirLoadSubmitParam param = new AirLoadSubmitParam();
		param.swater = swater;
		param.iwater = iwater;
		param.logicalcardnum = resp.getLogicalcardnum();
		param.physicalCardNum = resp.getPhysicalcardnum();
		param.ibal = resp.getCardbalance();
		param.type = "20";
		param.iupper = resp.getCardlowlimit();
		// Unlike YCTLoadInitSubmit, imoney is the fixed value "00000001", and swater and iwater
		// come from the fields rather than from a load response.
		param.imoney = "00000001";
		param.transinfo3 = resp.getTransinfo();

		lntApi.airLoadSubmit(param, AirLoadSubmitResult.class,
				new BaseCallBackLNT() {

					@Override
					public void onMsgComplete(Object response, String msg) {
						AirLoadSubmitResult result = (AirLoadSubmitResult) response;
						if (result != null
								&& result.returncode.equals("00000000")) {
							rechargeSuccess();
						} else {
							LoadSubmitRequest loadSubmitRequest = new LoadSubmitRequest();
							loadSubmitRequest.setData(result.transinfo4
									+ result.transinfo5);
							yctService.YCTLOAD_T_CPU_LOAD_SUBMIT(loadSubmitRequest)
									.getRetcode();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}
}
