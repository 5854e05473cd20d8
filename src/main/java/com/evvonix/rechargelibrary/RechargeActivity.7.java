package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.bean.apiParam.CpuBean;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardInitParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CloseProvincialStandardQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.GetARPCParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardInitResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CloseProvincialStandardQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.GetARPCResult;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.event.LNTEvent;
import com.evvonix.rechargelibrary.event.LNTEventBus;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogWaitNfc;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends Activity{

	private Activity mActivity;
	//返回按钮
	private DialogCollections mDialogShConnect;
	//等待框
	private DialogWaitNfc mDialogWaitNfc;
	private ILNTApi lntApi;
	//充值步骤
	private String recharge_jd = "";
	//充值连接接口类型
	private int connection_type;
	private boolean rechargeSuccess = false;
	byte[][] tc_byte;

	byte[] result;
	private String message_type;
	private OrderQuery orderQuery;
	private String swater;
	private String iwater;
	//是否命令提交成功
	private boolean submitSuccess = false;
	private String finishBalance;
	//是否显示充值结果页
	private boolean isShowConfirm = false;
	private String lastBalance;



	private void showDialogGoldRecharge(){
		if (mActivity != null) {
			recharge_jd = "pay_success";
			String dialogTxt 	= this.getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_gold_recharge_fail"));
			String dilogReturnTxt 	= this.getResources().getString(CPResourceUtil.getStringId(this, "lntsdk_complaint_return"));
			mDialogShConnect.setDialogText(dialogTxt);
			mDialogShConnect.setDialogReturnBtn(dilogReturnTxt);
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... args) {
					// Returns to ConnectionActivity with the same connection type.
					connect_activity(connection_type);
				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}

	/**
	 * 校验充值时提示重新贴卡
	 */
	private void showDialogBleCompareValue(){
		if (mActivity != null) {
			mDialogShConnect.setDialogText("");
			mDialogShConnect.setDialogReturnBtn("正在校验充值,请重新贴卡！");
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... args) {

				}

				@Override
				public void negative() {

				}
			});
			mDialogShConnect.showReturnDialog();
		}
	}


	private void showDialogChargeRate(String str){
		if (mActivity != null) {
			mDialogShConnect.setDialogText(str);
			mDialogShConnect.setDialogListener(new DialogListener() {
				
				@Override
				public void positive(Object... args) {
					// The event is posted before finish() so that listeners see it while this
					// activity still exists.
					LNTEventBus.getInstatnce().post(new LNTEvent.EmptyActivityEvent());
					finish();
				}
				
				@Override
				public void negative() {
					
				}
			});
			mDialogShConnect.showRechargeRate();
		}
	}

	/**
	 * 转换Activity
	 */
	private void connect_activity(int connection_type){
		Intent nextIntent = new Intent(this, ConnectionActivity.class);
		nextIntent.putExtra("connection_type", connection_type);
		startActivity(nextIntent);
		finish();
	}

	private void connectTypeDialogDismiss(){
		if(mDialogWaitNfc.isShowing()){
			mDialogWaitNfc.dismiss();
		}
	}

	/**
	 * 等待框
	 */
	private void connectTypeDialogShow(String strDialog){
		// 后台请求等待
		if (199 == connection_type) {
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		} else if (200 == connection_type || 201 == connection_type || 204 == connection_type || connection_type > 204) {
			if (201 == connection_type) {
				mDialogWaitNfc.dialogShow(strDialog + "请勿移开卡片");
			} else {
				mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
			}
		}else if(202 == connection_type || 203 == connection_type){
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		} else if( 198 == connection_type){
			mDialogWaitNfc.dialogShow(strDialog + "请稍候...");
		}
	}

	/**
	 * 显示圆形进度条
	 */
	private void showDialogBar(String strDialog){
		// 后台请求等待
		if (200 == connection_type || 204 == connection_type || 201 == connection_type || connection_type > 204) {
			if (201 == connection_type) {
				mDialogWaitNfc.showProgressBar(strDialog + "请勿移开卡片");
			} else {
				mDialogWaitNfc.showProgressBar(strDialog + "请稍候...");
			}
		}else if(202 == connection_type || 203 == connection_type|| 199 == connection_type){
			mDialogWaitNfc.showProgressBar(strDialog + "请稍候...");
		}
	}

	private void showToast(String str){
		//判断当前Activity是否还存在
		if(mDialogShConnect!=null && !mDialogShConnect.isShowing() && !StringUtilLNT.isEmpty(str)){
            ToastUtil.showToastLong(this, str);
		}
	}

    private void showToastString(String str){
		//判断当前Activity是否还存在
		if(mDialogShConnect!=null && !mDialogShConnect.isShowing()){
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 解析卡号：卡号与卡类型以：分隔
	 * @param str
	 * @return
	 */
	private boolean parserCardNumber(String str){
		LNTReData.LntLog("NFC", "strCardNumber = " + str);
		String tmpLjid="";
		try {
			tmpLjid = JsonUtil.parserString(str);
			// A true result from verificationData is treated as a failed read.
			if(Verification.verificationData(tmpLjid)){
				showToast("lntsdk_recharge_read_cardid_fail");
				return false;
			}
		}catch (Exception e){
			showToast("lntsdk_recharge_read_cardid_fail");
			return false;
		}
		try {
			String ljid = "";
			String ctp = "";
			// The input is expected as "card:type". Without a colon, the type defaults to "00".
			if(tmpLjid.contains(":")){
				String[] strLjid = tmpLjid.split(":");
				ljid = strLjid[0];
				ctp = strLjid[1];
			}else {
				ljid = tmpLjid;
				ctp = "00";
			}
			LNTReData.nfc_ljid = ljid;
			LNTReData.nfc_ctp = ctp;
			LNTReData.putString("nfc_lj_cardid", ljid);
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * 比对卡号后10位与订单卡号后10位是否一致
	 * @param str
	 * @return
	 */
	private boolean parserCardNum(String str){
		if(LNTReData.nfc_ctp != null){
			// For type "04", the number is rebuilt from characters 8 to 17, so the input needs at
			// least 18 characters. Both numbers need at least 10 characters for the comparison
			// that follows.
			if(LNTReData.nfc_ctp.equals("04")){
				str = "510000" + str.substring(8,18);
			}
		}
		str = str.substring(str.length()-10, str.length());
		String strId = LNTReData.order_ljid;
		strId = strId.substring(strId.length()-10, strId.length());
		if(str.equals(strId)){
			return true;
		}else{
			return false;
		}
	}




	/**
	 * 读卡发命令
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSend(int commandcount){
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(tc_byte[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	/**
	 * 读卡发命令
	 * @param commandlists
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSend(byte[][] commandlists, int commandcount){
		boolean after5min = false;
		String strSend;
		String strResult;
		LNTReData.tc_log = new String[commandlists.length];
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(commandlists[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);

			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(commandlists[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds the response cache on every call. tc_log must already hold at least commandcount
	 * slots, because it is not allocated here.
	 */
	private boolean nfcSendRecharInitBusiness(int commandcount){
		mCpuList = new ArrayList<>();
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			byte[] resultBytes = LNTReData.nfc.LntNfctransceive(tc_byte[i]);
			strResult = LNTReData.formatBytes(resultBytes);
			// Commands starting with "0084" are never cached, so nfcSendRecharInit always sends
			// them to the card again.
			if (!StringUtilLNT.isEmpty(strSend) && !strSend.startsWith("0084")) {
				CpuBean cpuBean = new CpuBean(strSend, strResult, tc_byte[i], resultBytes);
				mCpuList.add(cpuBean);
			}
			//805C读取充值前余额
			if (!StringUtilLNT.isEmpty(strSend) && strSend.toUpperCase().startsWith("805C")) {
				lastBalance = strResult;
			}
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
			}else if(strResult.equals("6900")){
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	private List<CpuBean> mCpuList;

	private boolean nfcSendRecharInit(int commandcount){
		boolean after5min = false;
		String strSend;
		String strResult;
		String strExpectResult;
		StringBuffer stringBuffer = new StringBuffer("");
		for(int i = 0; i < commandcount; i++) {
			strSend = LNTReData.formatBytes(tc_byte[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "expect " + i + " = " + strExpectResult);
			// 已有相同指令的返回值时直接复用，不再发给卡片
			CpuBean cpuBeanBySend = getCpuBeanBySend(strSend);
			byte[] resultBytes;
			if (cpuBeanBySend == null) {
				resultBytes = LNTReData.nfc.LntNfctransceive(tc_byte[i]);
			} else {
				resultBytes = cpuBeanBySend.getResult();
				stringBuffer.append(i + ":" + cpuBeanBySend.getZ02() + ";\n");
			}
			strResult = LNTReData.formatBytes(resultBytes);
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if (!strResult.equals("6900")) {
				LNTReData.tc_log[i] = strResult;
			} else if (strResult.equals("6900")) {
				LNTReData.tc_log[i] = strResult;
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "充值过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}

		return true;
	}

	/**
	 * 重新发送指令，读取充值后余额
	 * @param commandlists
	 * @param commandcount
	 * @return
	 */
	private boolean nfcSendReConfirm(byte[][] commandlists, int commandcount){
		boolean after5min = false;
		String strSend;
		String strResult;
		for(int i=0; i<commandcount; i++)
		{
			strSend = LNTReData.formatBytes(commandlists[i]);
			LNTReData.LntLog("NFC", "send " + i + " = " + strSend);
			strResult = LNTReData.formatBytes(LNTReData.nfc.LntNfctransceive(commandlists[i]));
			LNTReData.LntLog("NFC", "result " + i + " = " + strResult);
			if(!strResult.equals("6900")){
				//805C读取充值后余额
				if (strSend.toUpperCase().startsWith("805C")) {
					finishBalance = strResult;
				}
			}else if(strResult.equals("6900")){
				// 只提示一次
				if (!after5min) {
					after5min = true;
					Toast.makeText(this, "校验过程中请不要移开卡片", Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}

	/**
	 * Returns the first cached entry whose getZ02 equals the command, provided it has a non-empty
	 * getZ06 and non-null result bytes. Returns null for an empty command or an empty cache.
	 */
	private CpuBean getCpuBeanBySend(String send) {
		if (StringUtilLNT.isEmpty(send)) {
			return null;
		}
		CpuBean cpuBean = null;
		if (mCpuList != null && mCpuList.size() > 0) {
			for (int i = 0; i < mCpuList.size(); i++) {
				if (send.equals(mCpuList.get(i).getZ02()) && !StringUtilLNT.isEmpty(mCpuList.get(i).getZ06())
						&& mCpuList.get(i).getResult() != null) {
					cpuBean = mCpuList.get(i);
					break;
				}
			}
		}
		return cpuBean;
	}


	/**
	 * 比对返回值
	 * @return
	 */
	private boolean compareValue(){
		String strExpectResult;
		int counts = 0;

		boolean b = false;
		for(int i=0;i<LNTReData.tc_log.length;i++){
			strExpectResult = LNTReData.expect_return[i];
			strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
			LNTReData.LntLog("NFC", "充值 expect " + i + " = " + strExpectResult);

			// Takes three of the last four characters, dropping the final one. For example,
			// "…9000" gives "900", which matches how the expected value is trimmed above. The
			// entry must be at least four characters long.
			String strResult = LNTReData.tc_log[i].substring(LNTReData.tc_log[i].length() - 4, LNTReData.tc_log[i].length() - 1);
			LNTReData.LntLog("NFC", "充值 result " + i + " = " + LNTReData.tc_log[i] + " ======== " + strResult);

			// Once any entry mismatches, counts stays 1, so later matches cannot set the result
			// back to true. An empty tc_log also returns false.
			if(!TextUtils.isEmpty(strResult) && strResult.equals(strExpectResult)){
				if(counts == 0){
					b = true;
				}
			}else{
				LNTReData.LntLog("NFC", "==========预期返回值错误==========");
				counts = 1;
				b = false;
			}
		}
		return b;
	}



	private boolean compareNfcValue(){
		String strExpectResult;
		String strResult;
		String strSend;
		boolean b = false;
		for(int i=0;i<LNTReData.tc_log.length;i++){
			strSend = LNTReData.formatBytes(tc_byte[i]);
			// Only responses to commands starting with "8052" are checked, and the first one that
			// matches its expected value is enough to succeed.
			if (!StringUtilLNT.isEmpty(strSend) && strSend.startsWith("8052")) {
				strExpectResult = LNTReData.expect_return[i];
				strExpectResult = strExpectResult.substring(0, strExpectResult.length() - 1);
				strResult = LNTReData.tc_log[i].substring(LNTReData.tc_log[i].length() - 4, LNTReData.tc_log[i].length() - 1);
				if (!StringUtilLNT.isEmpty(strResult) && strResult.equals(strExpectResult)) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * 充值后余额与充值前余额相减 是否等于充值金额
	 * @return
	 */
	private boolean compareTransactionNo(){
		// Both balances need more than 8 hex characters. The first 8 are read as a base-16 number,
		// so "000003E89000" gives 0x3E8 = 1000. Eight hex digits above 7FFFFFFF do not fit in an
		// Integer and throw NumberFormatException.
		if (StringUtilLNT.isEmpty(finishBalance) || StringUtilLNT.isEmpty(lastBalance)
				|| finishBalance.length() <= 8 || lastBalance.length() <= 8) {
			return false;
		}
		String substringFinish = finishBalance.substring(0, 8);
		String substringLast = lastBalance.substring(0, 8);
		Integer finishBalanceInt = Integer.valueOf(substringFinish, 16);
		Integer lastBalanceInt = Integer.valueOf(substringLast, 16);
		// The difference must equal the paid amount exactly, in the same unit as chargeamt. For
		// example, balances of 1000 before and 3000 after match a cz_cost of 2000.
		if (LNTReData.cz_cost == (finishBalanceInt - lastBalanceInt)) {
			LNTReData.sh_balance = "" + StringUtilLNT.getIntValueOf(substringFinish) / 100;
			return true;
		}
		return false;
	}

	private void orderPaySuccess(OrderQuery orderQuery){
		connectTypeDialogDismiss();
		showDialogBar(this.getResources().getString(CPResourceUtil.getStringId(this,"lntsdk_now_recharge")));
		mDialogWaitNfc.setprogressBar(0);
		message_type = "order_query";
		showToast("lntsdk_recharge_order_pay_success");
		// 支付成功
		this.orderQuery = new OrderQuery();
		this.orderQuery = orderQuery;
		// cz_cost must use the same unit as the card balance, because compareTransactionNo
		// compares it with the raw balance difference. Non-numeric chargeamt throws
		// NumberFormatException.
		LNTReData.cz_cost=Integer.parseInt(this.orderQuery.getOrderQuery_chargeamt());
		setWalletNum(4);
		// 开始进行充值操作
		rechargeInit();
	}

	/**
	 * 跳转充值结果页
	 */
	private void startConfirmActivity() {
		// Guards against opening the result page twice.
		if (isShowConfirm) {
			return;
		}
		isShowConfirm = true;
		LNTReData.connect_type = connection_type;
		Intent nextIntent = new Intent(RechargeActivity.this,
				ConfirmActivity.class);
		if(rechargeSuccess){
			// A true submitSuccess reports failure even if rechargeSuccess is set.
			if(!submitSuccess){
				nextIntent.putExtra("rechargeSuccess", true);
			}else {
				//当submitSuccess为true的时候，充值失败
				nextIntent.putExtra("rechargeSuccess", false);
			}
		}else{
			nextIntent.putExtra("rechargeSuccess", false);
		}
		// Cleared before leaving, so a later call does not start from a success state.
		rechargeSuccess = false;
		startActivity(nextIntent);
		connectTypeDialogDismiss();
		finish();
	}

	private void closeProvincialStandardQuery(){
		CloseProvincialStandardQueryParam param = new CloseProvincialStandardQueryParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.ctp = LNTReData.nfc_ctp;
		lntApi.closeProvincialStandardQuery(param, CloseProvincialStandardQueryResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onStart() {
						super.onStart();
						connectTypeDialogShow("");
					}

					@Override
					public void onFinal() {
						super.onFinal();
						connectTypeDialogDismiss();
					}

					@Override
					public void onMsgComplete(Object object, String msg) {
						CloseProvincialStandardQueryResult r = (CloseProvincialStandardQueryResult) object;
						String isclosed = r.isclosed;
						// Continues only when isclosed is exactly "1". The swater and iwater saved
						// here are needed by both closeProvincialStandardInit and getARPC. Errors
						// are ignored, and the flow stops.
						if (!StringUtilLNT.isEmpty(isclosed) && isclosed.equals("1")) {
							swater = r.swater;
							iwater = r.iwater;
							closeProvincialStandardInit();
						}
					}

					@Override
					public void onError(Exception e, String msg) {
					}

				});
	}

	private void closeProvincialStandardInit(){
		CloseProvincialStandardInitParam param = new CloseProvincialStandardInitParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.swater = swater;
		param.iwater = iwater;
		lntApi.closeProvincialStandardInit(param, CloseProvincialStandardInitResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onStart() {
						super.onStart();
						handler.post(new Runnable() {
							@Override
							public void run() {
								connectTypeDialogShow("正在升级卡片,");
							}
						});

					}

					@Override
					public void onFinal() {
						super.onFinal();
					}

					@Override
					public void onMsgComplete(Object object, String msg) {
						CloseProvincialStandardInitResult r = (CloseProvincialStandardInitResult) object;

						//第一步
						byte[][] sendByte = setNationCommand(r.apdu1);
						//执行指令并判断返回值
						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo1 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							//第二步
							sendByte = setNationCommand(r.apdu2);
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo2 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);

						if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
							//第三步
							sendByte = setNationCommand(r.apdu3);
							nfcSend(sendByte, sendByte.length);
						}
						String cinfo3 = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
						getARPC(cinfo1, cinfo2, cinfo3);
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
						connectTypeDialogDismiss();
					}

				});
	}

	private void getARPC(String cinfo1, String cinfo2, String cinfo3) {
		GetARPCParam param = new GetARPCParam();
		param.platform = "2";
		param.pic = "";
		param.lic = LNTReData.nfc_ljid;
		param.cinfo1 = cinfo1;
		param.cinfo2 = cinfo2;
		param.cinfo3 = cinfo3;
		param.swater = swater;
		param.iwater = iwater;
		// 取第三步最后的状态字，9000时上传00，否则上传FF
		param.cret = cinfo3.substring(cinfo3.length() - 4, cinfo3.length());
		param.tret = param.cret.equals("9000") ? "00" : "FF";
		lntApi.getARPC(param, GetARPCResult.class, new BaseCallBackLNT() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
			}

			@Override
			public void onMsgComplete(Object object, String msg) {
				GetARPCResult r = (GetARPCResult) object;
				byte[][] sendByte = setNationCommand(r.apdu);
				if (LNTReData.nfc != null && LNTReData.nfc.NfcReset()) {
					nfcSend(sendByte, sendByte.length);
				}
				String cinfo = LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
				calculatingAndClosingAC(cinfo);
			}

			@Override
			public void onError(Exception e, String msg) {
				ToastUtil.showToast(mActivity, msg);
				connectTypeDialogDismiss();
			}

		});
	}


}
