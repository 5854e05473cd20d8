package com.evvonix.rechargelibrary;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.QueryMyBpTicketParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.MocOrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.redeem.RedeemCreateOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.redeem.RedeemPayOrderParam;
import com.evvonix.rechargelibrary.bean.apiResult.GetGoodsInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.Command;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.redeem.RedeemCreateOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.redeem.RedeemPayOrderResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogView;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;
import com.belrero.impl.OnPayFinishListener;
import com.belrero.upay.util.PayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs card recharge flows: the national load query, load and submit; the Wulu order and payment;
 * and points-redeem orders.
 */
public class RechargeActivity extends Activity {
	private Activity mActivity;
	
	/**充值流程**/
	private ILNTApi lntApi;
	private String swater;
	private boolean rechargeSuccess = false;			//充值成功回调为真，失败回调为假
	private boolean isLastStep = false;					//是否走到最后提交步骤，如果是则不中断
	private int cz_cost = 0;			//充值金额
	private String view_type;
	/**
	 * Two reader commands, filled by setNationGetBalCommand before the balance read.
	 */
	public byte[][] nation_get_bal = new byte[2][];
	
	/**充值进度**/
	private DialogWaitNfc mDialogWaitNfc;
	private int RECHARGE_TYPE_STATUS = 0;
	
	/**复充**/
	private DialogView mReComfirmView;
	/**
	 * Holds IVOUNO, IMONEY and SWATER from the load result, for the recharge-again dialog.
	 */
	private Map<String, String> targetParamMap;
	
	//蓝牙
	private int connection_type;
	byte[] result;
	byte[][] tc_byte;
	
	/**武陆**/
	private Handler mWuluHandler = new Handler();
	private String message_type;
	
	/**积分兑换**/
	private String redeem_payfee;
	private String redeem_totalfee;
	private String redeem_goodName;
	
	//国标获取卡状态
	private void nationCpuLoadQuery(CpuLoadQueryParam param) {
		CpuLoadQueryParam cpuLoadQueryParam = new CpuLoadQueryParam();
		cpuLoadQueryParam.platform = "2";
		cpuLoadQueryParam.pic = "";
		cpuLoadQueryParam.lic = LNTReData.nfc_ljid;
		cpuLoadQueryParam.itype = "00";
		if(!StringUtilLNT.isEmpty(view_type) && view_type.equals("add_recharge")){
			
		}else{
			// The selected amount is parsed as a decimal, multiplied by 100 and truncated, e.g.
			// "0.5" gives 50. The add_recharge path keeps the LNTReData.cz_cost that is already
			// set.
			LNTReData.cz_cost = (int) (Double.parseDouble(getRadioCheckString()) * 100);
		}
		if(!StringUtilLNT.isEmpty(view_type) && view_type.equals("redeem_recharge")&& !StringUtilLNT.isEmpty(redeem_payfee)){
			// For redeem_recharge, redeem_payfee overrides the amount and is used without scaling,
			// so it must already be in the same unit as cz_cost.
			LNTReData.cz_cost = (int) Double.parseDouble(redeem_payfee);
		}
		cpuLoadQueryParam.imoney =  ""+ LNTReData.cz_cost;
		cpuLoadQueryParam.istatus = "03";
		cpuLoadQueryParam.paytype = "03";
		cpuLoadQueryParam.icnt = "00";
		cpuLoadQueryParam.order = LNTReData.createAutoLoadOrder_order;
		cpuLoadQueryParam.rand = param.rand.toUpperCase();
		// cmcnt arrives as hex and is sent as decimal, e.g. "000A" becomes "10". The toUpperCase
		// applies only to the empty string.
		cpuLoadQueryParam.cmcnt = Integer.parseInt(param.cmcnt, 16)+"".toUpperCase();
		cpuLoadQueryParam.lpsam = param.lpsam.toUpperCase();
		cpuLoadQueryParam.ltime = param.ltime.toUpperCase();
		cpuLoadQueryParam.actype = param.actype.toUpperCase();
		cpuLoadQueryParam.acvalid =  param.acvalid.toUpperCase();
		cpuLoadQueryParam.gnet = param.gnet.toUpperCase();	
		cpuLoadQueryParam.pnet = param.pnet.toUpperCase();
		cpuLoadQueryParam.city = param.city.toUpperCase();
		int bal = 0;
		try {
			// If bal is not valid hex, the balance is sent as 0.
			bal = Integer.parseInt(param.bal, 16);
		} catch (Exception e) {
		}	
		cpuLoadQueryParam.bal = bal+"".toUpperCase();

		lntApi.cpuLoadQuery(cpuLoadQueryParam, CpuLoadQueryResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				mDialogWaitNfc.setprogressBar(50);
				message_type = "recharge_init";
				CpuLoadQueryResult cpuLoadQueryResult = (CpuLoadQueryResult) zero;
				String info = cpuLoadQueryResult.info;
				swater = cpuLoadQueryResult.swater;	
				byte[][] cmd = setNationCommand(cpuLoadQueryResult.info);
				// Code 201 sends the commands over NFC inside this callback. Above 204 the
				// commands are stored in tc_byte for bleSend, tagged with status 9. Other codes do
				// nothing here.
				if(connection_type == 201){
					if (LNTReData.nfc != null) {
						// The NFC link is reset before each command batch is sent.
						LNTReData.nfc.NfcReset();
						boolean success = nfcSend(cmd,cmd.length);
						if(success){
							if(compareValue()){
								String tc_info = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

								nationCpuLoad(tc_info);
							}else{
								if(view_type.equals("add_recharge")){
									connectTypeDialogDismiss();
									showToast("lntsdk_rechargeing_nfc");
								}else{
									connectTypeDialogDismiss();
									showOrderAddRecharge();
								}
							}

						}else{
							if(view_type.equals("add_recharge")){
								connectTypeDialogDismiss();
								showToast("lntsdk_rechargeing_nfc");
							}else{
								connectTypeDialogDismiss();
								showOrderAddRecharge();
							}

						}					
					}
				}else if(connection_type > 204){
					tc_byte = cmd;
					RECHARGE_TYPE_STATUS = 9;
					bleSend();
				}			
			}

			public void onError(Exception arg0, String msg) {
				if(view_type.equals("add_recharge")){
					connectTypeDialogDismiss();
					showToast("lntsdk_rechargeing_nfc");
				}else{
					connectTypeDialogDismiss();
					showOrderAddRecharge();
				}
			}

		});
	}
	
	private void nationCpuLoad(String info) {

		CpuLoadParam cpuLoadParam = new CpuLoadParam();
		cpuLoadParam.platform = "2";
		cpuLoadParam.pic = "";
		cpuLoadParam.lic = LNTReData.nfc_ljid;
		cpuLoadParam.swater = swater;
		cpuLoadParam.cinfo = info;
		// The last four hex characters of the card reply are its status word; only "9000" gives
		// tret "00", anything else gives "FF". The info string needs at least four characters.
		cpuLoadParam.cret = info.substring(info.length() - 4, info.length());
		cpuLoadParam.tret = cpuLoadParam.cret.equals("9000") ? "00" : "FF";
		
		lntApi.cpuLoad(cpuLoadParam, CpuLoadResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				mDialogWaitNfc.setprogressBar(75);
				message_type = "recharge_business";
				CpuLoadResult result = (CpuLoadResult) zero;
				String ivouno = result.ivouno;
				String imoney = result.imoney;
				// This local swater, taken from the load result, shadows the field and is what the
				// submit sends.
				String swater = result.swater;
				
				targetParamMap = new HashMap<String, String>();
				targetParamMap.put("IVOUNO",ivouno);
				targetParamMap.put("IMONEY", imoney);
				targetParamMap.put("SWATER", swater);
				
				byte[][] cmd = setNationCommand(result.info);	
				if(connection_type == 201){
					if (LNTReData.nfc != null) {
						LNTReData.nfc.NfcReset();
						nfcSend(cmd,cmd.length);//发送充值命令
						String tc_info = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
						//开始下一步的查询
						setNationGetBalCommand();
						// compareValue runs after the balance command set has been filled. On
						// mismatch the flow is marked as the last step, so the recharge-again
						// dialog shows instead of a submit, and NFC is closed.
						if(compareValue()){
							rechargeSuccess = true;
							//读取余额
							nfcSend(nation_get_bal,nation_get_bal.length);					
							nationCpuLoadSubmit(tc_info, ivouno, imoney, swater);
						}else{
							//显示复冲dialog
							isLastStep = true;
							connectTypeDialogDismiss();
							mReComfirmView.show();
							LNTReData.nfc.nfcClose();
						}						
					}

				}else if(connection_type > 204){
					tc_byte = cmd;
					// Status 10 marks the load commands, as distinct from the query commands sent
					// with status 9.
					RECHARGE_TYPE_STATUS = 10;
					bleSend();
				}	
			}
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
			}
		});
	}
	
	//国标提交
	private void nationCpuLoadSubmit(String info,String ivouno,String imoney,String swater) {

		CpuLoadSubmitParam cpuLoadSubmitParam = new CpuLoadSubmitParam();
		cpuLoadSubmitParam.platform = "2";
		cpuLoadSubmitParam.pic = "";
		cpuLoadSubmitParam.lic = LNTReData.nfc_ljid;
		cpuLoadSubmitParam.cstatus = "00";
		cpuLoadSubmitParam.cret = info.substring(info.length() - 4, info.length());
		cpuLoadSubmitParam.tret = cpuLoadSubmitParam.cret.equals("9000") ? "00" : "FF";
		cpuLoadSubmitParam.cinfo = info;
		cpuLoadSubmitParam.icnt = "";	
		cpuLoadSubmitParam.ilower = "";
		cpuLoadSubmitParam.iupper ="";
		cpuLoadSubmitParam.swater = swater;
		cpuLoadSubmitParam.ivouno = ivouno;
		cpuLoadSubmitParam.imoney = imoney;

		if(cpuLoadSubmitParam.tret.equals("00")){
			 cpuLoadSubmitParam.tac = cpuLoadSubmitParam.cinfo.substring(3, 12);
		}
		
		try {
			// The first 8 hex characters of tc_log[1] are read as the balance in fen, e.g.
			// "00001388" gives 5000 and sh_balance 50.0. If parsing fails, ibal stays unset and
			// sh_balance is left unchanged.
			cpuLoadSubmitParam.ibal = Integer.parseInt(LNTReData.tc_log[1].substring(0, 8), 16)+"".toUpperCase();
			LNTReData.sh_balance = StringUtilLNT.getDoubleValueOf(StringUtilLNT.getDoubleValueOf(cpuLoadSubmitParam.ibal) / 100.0);
		} catch (Exception e) {
	
		}
		
		lntApi.cpuLoadSubmit(cpuLoadSubmitParam, CpuLoadSubmitResult.class, new BaseCallBackLNT() {
			public void onMsgComplete(Object zero, String msg) {
				rechargeSuccess();
			}
			public void onError(Exception e, String msg) {
				// An error from submit still counts as success once the card itself was loaded.
				// Only a load that was not confirmed leads to the complaint dialog.
				if(rechargeSuccess){
					rechargeSuccess();
				}else{
					//复充异常
					rechargeSuccess = false;
					showDialogComplaintSubmit();
					connectTypeDialogDismiss();
					ToastUtil.showToast(mActivity, msg);
				}
				
			}
		});
	}
	
	//国标指令解析
	private byte[][] setNationCommand(String commandString){
		// Returns null for null or empty input. Otherwise it returns one byte array per reader
		// command, in order.
		if (StringUtilLNT.isEmpty(commandString)){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.nation_toreader(commandString);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	//国标指令解析
	private byte[][] setNationCommand(List<String> commandString){
		if (commandString == null || commandString.size() == 0){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.nation_toreader(commandString);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	//武陆指令解析
	private byte[][] setWuluCommand(List<Command> commandList){
		if (commandList == null || commandList.size() == 0){
			return null;
		}
		String[] toreader = LntCzPacketAnalyze.mocCommandToReader(commandList);
		byte[][] cmd_toreader = new byte[toreader.length][];
		for (int i = 0; i < cmd_toreader.length; i++) {
			cmd_toreader[i] = LNTReData.StrToBytes(toreader[i]);
		}
		return cmd_toreader;
	}
	
	/**
	 * 积分兑换查询优惠券
	 * **/
	private void queryMyGiftList() {
		 QueryMyBpTicketParam queryMyBpTicketParam = new QueryMyBpTicketParam();
		 queryMyBpTicketParam.setStatus("1");
		 queryMyBpTicketParam.setIndex(0);
		 queryMyBpTicketParam.setOffset(10);
		 lntApi.queryBpTicket(queryMyBpTicketParam, GetGoodsInfoResult.class, new BaseCallBackLNT() {	
				@Override
				public void onMsgComplete(Object zero, String msg) {
					@SuppressWarnings("unchecked")
					List<GetGoodsInfoResult> list =(ArrayList<GetGoodsInfoResult>) zero;
					if(list !=null){
						list.size();
					}
				}
				@Override
				public void onError(Exception e, String msg) {
					ToastUtil.showToast(mActivity, msg);
				}
			});
	}

	/**
	 * 创建订单
	 */
	private void redeemCreateOrder() {
		//创建订单
		RedeemCreateOrderParam redeemCreateOrderParam = new RedeemCreateOrderParam();
		redeemCreateOrderParam.phone =  GlobalVal.getGlobalVal(mActivity).getPhone();
		redeemCreateOrderParam.type = "1";
		redeemCreateOrderParam.totalfee = redeem_totalfee;
		// goodNum is the pay fee divided by 100 and truncated, e.g. "5050" gives "50".
		redeemCreateOrderParam.goodNum = (int)(Double.parseDouble(redeem_payfee)/100)+"";
		redeemCreateOrderParam.goodName = redeem_goodName;
		lntApi.redeemCreateOrder(redeemCreateOrderParam, RedeemCreateOrderResult.class, new BaseCallBackLNT() {	
			@Override
			public void onStart() {
				super.onStart();
				// The wait dialog is shown through mHandler rather than directly from the
				// callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String loadText = getResources().getString(CPResourceUtil.getStringId(RechargeActivity.this, "lntsdk_now_recharge"));
						connectTypeDialogShow(loadText);
					}
				});	
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				RedeemCreateOrderResult result = (RedeemCreateOrderResult) zero;
				LogUtil.d(result.mobileOrderId);
				LogUtil.d(result.goodOrderId);
				showRedeemVCodeDialog(result.goodOrderId,result.mobileOrderId);
				connectTypeDialogDismiss();
			}
			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}
			});
	}
	
	private void redeemPayOrder(String smsCode,String goodOrderId,String mobileOrderId) {
		//到账
		RedeemPayOrderParam redeemPayOrderParam = new RedeemPayOrderParam();
		redeemPayOrderParam.phone =  GlobalVal.getGlobalVal(mActivity).getPhone();
		redeemPayOrderParam.lntOrderId = LNTReData.createAutoLoadOrder_order;
		redeemPayOrderParam.smsCode = smsCode;
		redeemPayOrderParam.type = "1";
		redeemPayOrderParam.goodOrderId = goodOrderId;
		redeemPayOrderParam.mobileOrderId = mobileOrderId;
		lntApi.redeemPayOrder(redeemPayOrderParam, RedeemPayOrderResult.class, new BaseCallBackLNT() {	
			@Override
			public void onStart() {
				super.onStart();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						connectTypeDialogShow("正在使用积分支付");				
					}
				});	
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				RedeemPayOrderResult result = (RedeemPayOrderResult) zero;
				// Success and error both go on to the order query, so the order state is checked
				// either way. Card types "05" and "06" use the national query.
				if(!StringUtilLNT.isEmpty(LNTReData.nfc_ctp) && (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))){
					nationOrderInfoQuery();
				}else{
					queryOrder();
				}
			}
			@Override
			public void onError(Exception e, String msg) {
				if(!StringUtilLNT.isEmpty(LNTReData.nfc_ctp) && (LNTReData.nfc_ctp.equals("05") || LNTReData.nfc_ctp.equals("06"))){
					nationOrderInfoQuery();
				}else{
					queryOrder();
				}
				
			}
			});	
	}
	
	private void showRedeemVCodeDialog(final String goodOrderId,final String mobileOrderId) {
		final DialogCollections mVCodeView = new DialogCollections(mActivity);
		mVCodeView.setDialogTitle("温馨提示");
		mVCodeView.setDialogText("请输入短信验证码");
		mVCodeView.setDialogListener(new DialogListener() {
			@Override
			public void positive(Object... obj) {
				String smsCode= mVCodeView.getInputMac();
				// An empty code leaves the dialog open and only shows a toast.
				if(StringUtilLNT.isEmpty(smsCode)){
					ToastUtil.showToast(mActivity , "请输入验证码");
				}else{
					redeemPayOrder(smsCode,goodOrderId,mobileOrderId);
				}
			}
			@Override
			public void negative() {
				
			}
		});
			mVCodeView.showVCode();
	}
	
	
	//将缓存的订单计数减一
	private void cancelCacheOrders() {
		try{
			String orderCount = "";
			String ljId = "";
			if (LNTReData.connect_type == 201){
				orderCount = LNTReData.mShared.getString("nfc_orderCount", "");
				ljId =  LNTReData.nfc_ljid;
			
			}else if (LNTReData.connect_type == 200){
				orderCount = LNTReData.mShared.getString("sh_orderCount", "");
				ljId = LNTReData.sh_ljid;
			
			}else if (LNTReData.connect_type == 202){
				orderCount = LNTReData.mShared.getString("wq_orderCount", "");
				ljId = LNTReData.wq_ljid;
			}else if (LNTReData.connect_type == 203){
				orderCount = LNTReData.mShared.getString("oma_orderCount", "");
				ljId = LNTReData.oma_ljid;
			}else if (LNTReData.connect_type == 204){
				orderCount = LNTReData.mShared.getString("lk_orderCount", "");
				ljId = LNTReData.linklove_ljid;
			}else if (LNTReData.connect_type > 204){
				// Above 204 the key is built from the type number, e.g. 205 gives "205orderCount".
				orderCount = LNTReData.mShared.getString(LNTReData.connect_type+"orderCount", "");
				ljId =  LNTReData.sh_ljid;
			}
			String save_order = "";
			if (!TextUtils.isEmpty(orderCount) && orderCount.length() > 16) {
				// The first 16 characters of the stored value are skipped and the rest is the
				// counter, e.g. ljId+"3" is saved as ljId+"2". Values of 16 characters or fewer
				// reset the counter to ljId+"0". A non-numeric counter is ignored by the catch and
				// nothing is saved.
				int tallyNum = Integer.parseInt(orderCount.substring(16, orderCount.length())) - 1;
				save_order = ljId + tallyNum;
			}else{
				save_order = ljId + "0";
			}
			if (LNTReData.connect_type == 201){
				LNTReData.putString("nfc_orderCount", save_order);
			}else if (LNTReData.connect_type == 200){
				LNTReData.putString("sh_orderCount", save_order);
			}else if (LNTReData.connect_type == 202){
				LNTReData.putString("wq_orderCount", save_order);
			}else if (LNTReData.connect_type == 203){
				LNTReData.putString("oma_orderCount", save_order);
			}else if (LNTReData.connect_type == 204){
				LNTReData.putString("lk_orderCount", save_order);
			}else if (LNTReData.connect_type > 204){
				LNTReData.putString(LNTReData.connect_type+"orderCount", save_order);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 武陆下单并支付
	 */
	private void mocOrderSubmit(){
		MocOrderSubmitParam mocOrderSubmitParam = new MocOrderSubmitParam();
		GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(mActivity);
		mocOrderSubmitParam.transType = "51";
		// cz_cost is sent in yuan as a double string, e.g. 5000 gives "50.0".
		mocOrderSubmitParam.transAmt = "" + LNTReData.cz_cost / 100d;
		mocOrderSubmitParam.packageName = commonParam.packageName;
		if(LNTReData.nfc_ctp != null && LNTReData.nfc_ctp.equals("04")){
			// For ctp "04", logicNo is "510000" followed by nfc_ljid from index 8 up to, but not
			// including, its last character. nfc_ljid must be at least 9 characters long.
			mocOrderSubmitParam.logicNo = "510000"+LNTReData.nfc_ljid.substring(8, LNTReData.nfc_ljid.length()-1);
		}else{
			mocOrderSubmitParam.logicNo = LNTReData.nfc_ljid;
		}
		mocOrderSubmitParam.ctp = LNTReData.nfc_ctp;
		mocOrderSubmitParam.rechargeType = "2";	
		lntApi.openMocInnerCardRecharge(mocOrderSubmitParam, OrderSubmitResult.class, new BaseCallBackLNT() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}
			@Override
			public void onMsgComplete(Object zero, String msg) {
				OrderSubmitResult orderSubmitResult = (OrderSubmitResult) zero;
				//设置订单号
				LNTReData.createAutoLoadOrder_order = orderSubmitResult.orderNum;
				int spImageIndex = 6;
				//调用 支付接口
				PayUtil.wuluPay(mActivity, mWuluHandler, LNTReData.createAutoLoadOrder_order, spImageIndex,
						new OnPayFinishListener() {
							@Override
							public void onFinish() {
								// After payment finishes, the order status is queried, starting
								// from 0.
								mocOrderQuery(0);
							}
						});
			}
		});
		
	}
}
