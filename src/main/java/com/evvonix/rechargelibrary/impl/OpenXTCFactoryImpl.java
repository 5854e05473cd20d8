/*
 * Serves card-wallet calls through backend requests rather than a bound service. Binding reports
 * success at once, and unbinding does nothing. queryTrafficCardInfo treats its spId argument as an
 * openId, fetches the card list through LNTApiImpl and rewrites each balance before passing the
 * list on as JSON. deleteCard treats its argument as a JSON request body and reports "0" or "-1"
 * to the callback.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetWatchNetStatusParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.XTCnotifyDeleteCardParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.CardInfo;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetWatchNetStatusResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenSpecialComplainResult;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import java.util.ArrayList;
import java.util.List;

public class OpenXTCFactoryImpl implements OpenFactoryImpl {
	Context context;
	private String packageName ;
	public  OpenXTCFactoryImpl(Context context, String packageName){
		this.context = context;
		this.packageName = packageName;
	}
	/**
	 * Leaves packageName null.
	 */
	public  OpenXTCFactoryImpl(Context context){
		this.context = context;
	}

	@Override
	public void bindWalletService(Context context, OpenCallBack callBack) {
		// Reports "1" synchronously without binding anything, so code waiting for a bind result
		// continues right away.
		if (callBack != null)
			callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
	}

	@Override
	public void bindWalletService(Context context, String packageName, OpenCallBack callBack) {
		// Same immediate "1"; the packageName argument is not used for binding.
		if (callBack != null)
			callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
	}

	@Override
	public void unbindWalletService() {

	}

	@Override
	public void serviceExecute(String service, Object[] args, Class<?> callBack, OpenCallBack openCallBack) {

	}

	@Override
	public void queryCplc(OpenCallBack callBack) {

	}

	@Override
	public void preIssueCard(String cplc, String sign, OpenCallBack callBack) {

	}

	@Override
	public void checkIssueConditions(OpenCallBack callBack) {

	}

	@Override
	public void issueCard(String cplc, String transactionId, String sign, OpenCallBack callBack) {

	}

	@Override
	public void queryTrafficCardInfo(String spId, OpenCallBack callBack) {
		// The spId argument becomes the openId of the card-list request.
		getWatchNetStatus(spId, callBack);
	}

	@Override
	public void queryTrafficCardInfo(int type, String spId, OpenCallBack callBack) {

	}

	@Override
	public void deleteCard(String spId, OpenCallBack callBack) {
		// spId must hold JSON for XTCnotifyDeleteCardParam, because notifyDeleteCard parses it
		// with GsonUtilLNT.fromGson.
		notifyDeleteCard(spId, callBack);

	}

	@Override
	public void deleteCard(String spId, String cplc, OpenCallBack callBack) {

	}

	@Override
	public void recharge(String cplc, String transactionId, OpenCallBack callBack) {

	}

	@Override
	public String getIssueerId() {
		return null;
	}

	@Override
	public String getSpId() {
		return null;
	}

	@Override
	public void checkServiceStatus(OpenCallBack callBack) {

	}

	@Override
	public void checkServiceStatus(String spId, String issueId, OpenCallBack callBack) {

	}

	/**
	 * 获取小天才卡列表
	 *
	 * @param openId
	 */
	private void getWatchNetStatus(String openId, OpenCallBack callBack) {

		ILNTApi lntApi = new LNTApiImpl(context);
		GetWatchNetStatusParam requestParam = new GetWatchNetStatusParam();
		requestParam.openId = openId;
		lntApi.getWatchNetStatus(requestParam, GetWatchNetStatusResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception e, String msg) {
				if (callBack != null) {
					// On error the caller gets an empty GetWatchNetStatusResult with default
					// fields, not an error code, so callers can only tell failure by its contents.
					GetWatchNetStatusResult re = new GetWatchNetStatusResult();
					callBack.result(GsonUtilLNT.toGson(re));
				}
			}

			@Override
			public void onMsgComplete(Object obj, String msg) {

				GetWatchNetStatusResult re = (GetWatchNetStatusResult) obj;
				// Only a non-null, non-empty card list is rewritten; a null result or an empty
				// list passes through unchanged.
				if (re != null && re.cardInfo != null && re.cardInfo.size() > 0) {
					List<CardInfo> cardInfos = new ArrayList<>();
					for (CardInfo i : re.cardInfo) {
						// Each card is copied into a new CardInfo holding only appCode, cardNo and
						// the converted balance, so other fields keep their defaults.
						CardInfo info = new CardInfo();
						info.appCode = i.appCode;
						info.cardNo = i.cardNo;
						// The parsed balance is divided by 100 and turned into a string: "1250"
						// gives 12.5 and then "12.5", and "100" gives "1.0".
						info.balance = StringUtilLNT.getDoubleValueOf(i.balance) / 100.0 + "";
						cardInfos.add(info);
					}
					re.cardInfo = cardInfos;
				}
				LogUtil.d("getWatchNetStatus = " + re);

				if (callBack != null) {
					callBack.result(GsonUtilLNT.toGson(re));
				}

			}
		});
	}

	/**
	 * 小天才手表申请停服
	 *
	 * @param json
	 */
	private void notifyDeleteCard(String json, OpenCallBack callBack) {

		ILNTApi lntApi = new LNTApiImpl(context);
		// The incoming argument is parsed as JSON into the request object for XTCnotifyDeleteCard.
		XTCnotifyDeleteCardParam param = GsonUtilLNT.fromGson(json, XTCnotifyDeleteCardParam.class);
		lntApi.XTCnotifyDeleteCard(param, OpenSpecialComplainResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception e, String msg) {
				OpenResultBean resultBean = new OpenResultBean();
				// On failure both resultCd and resultCode are "-1" and resultMsg carries the
				// backend message, unlike the "1" failure code used in the other factories.
				resultBean.resultCd = "-1";
				resultBean.resultCode = "-1";
				resultBean.resultMsg = msg;
				if (callBack != null)
					callBack.result(GsonUtilLNT.toGson(resultBean));
			}

			@Override
			public void onMsgComplete(Object obj, String msg) {
				// The reply is cast but not inspected, so any completion is reported as success
				// with "0" in both code fields.
				OpenSpecialComplainResult re = (OpenSpecialComplainResult) obj;
				OpenResultBean resultBean = new OpenResultBean();
				resultBean.resultCd = "0";
				resultBean.resultCode = "0";
				if (callBack != null)
					callBack.result(GsonUtilLNT.toGson(resultBean));
			}
		});

	}



}
