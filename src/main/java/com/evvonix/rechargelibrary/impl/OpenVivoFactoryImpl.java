/*
 * Adapts the card-wallet operations to a VivoServiceHelper bound to a package name supplied by the
 * caller. Pre-issue checks, issuing, top-up, card queries and deletion each build a small map and
 * pass it as the single argument to the helper's openExecute, together with the class the reply
 * should be read as. Binding reports "1" on connect and "0" on disconnect to the callback as JSON.
 * Deletion first fetches a signature from the backend through LNTApiImpl. It then sends deleteApp
 * with that signature added to the map that was signed.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.FetchDeleteCardSignatureParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.QueryXmCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchDeleteCardSignatureResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.vivo.buscard.util.VivoServiceConnectCallback;
import com.vivo.buscard.util.VivoServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class OpenVivoFactoryImpl implements OpenFactoryImpl {
	Context context;
	OpenCallBack callBack;
	VivoServiceHelper helper;
	private String packageName ;
	/**
	 * packageName is chosen by the caller and used by the two-argument bindWalletService; the
	 * helper is created once here and shared by every operation.
	 */
	public  OpenVivoFactoryImpl(Context context, String packageName){
		this.context = context;
		helper = new VivoServiceHelper(context);
		this.packageName = packageName;
	}
	@Override
	public void bindWalletService(Context context, OpenCallBack callBack) {
		// Each connection event calls callBack again, so a caller may get "1" on connect and later
		// "0" on disconnect.
		helper.bindWalletService(packageName, new VivoServiceConnectCallback() {
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				if (callBack != null){
					callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
				}
			}

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				if (callBack != null){
					callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
				}
			}
		});
	}

	@Override
	public void bindWalletService(Context context, String packageName, OpenCallBack callBack) {
		// Identical reporting, but this overload binds to the packageName parameter rather than
		// the field.
		helper.bindWalletService(packageName, new VivoServiceConnectCallback() {
			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				if (callBack != null){
					callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
				}
			}

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				if (callBack != null){
					callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
				}
			}
		});
	}

	@Override
	public void unbindWalletService() {
		helper.unbindWalletService();
	}

	@Override
	public void serviceExecute(String service, Object[] args, Class<?> callBack, OpenCallBack openCallBack) {
		helper.openExecute(service, args, callBack, openCallBack);
	}

	@Override
	public void queryCplc(OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		// getCplc is sent with a null argument array and read back as QueryHwCplcResult.
		helper.openExecute("getCplc", null, QueryHwCplcResult.class, callBack);
	}

	@Override
	public void preIssueCard(String issuerId, String orderNo, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", issuerId);
		// The request map holds only issuerID; the reply is read as QueryHwIssueConditions.
		helper.openExecute("getIssueCardConditions", new Object[]{map}, QueryHwIssueConditions.class, callBack);
	}

	@Override
	public void checkIssueConditions(OpenCallBack callBack) {

	}

	@Override
	public void issueCard(String issuerId, String transactionId, String orderNo, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", issuerId);
		map.put("orderNo", orderNo);
		// issuerId fills both issuerID and spId, and orderNo is passed through unchanged.
		map.put("spId", issuerId);
		helper.openExecute("issueCard", new Object[]{map}, QueryHwIssueConditions.class, callBack);

	}

	@Override
	public void queryTrafficCardInfo(String spId, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", spId);
		map.put("dataType", 15);
		// Unlike OpenVivoCDFactoryImpl, replies here are read as QueryXmCardInfoResult; dataType
		// is fixed at 15 in this overload.
		helper.openExecute("getCardInfo", new Object[]{map}, QueryXmCardInfoResult.class, callBack);
	}

	@Override
	public void queryTrafficCardInfo(int type,String spId, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", spId);
		map.put("dataType", type);
		// Same request as above with a dataType chosen by the caller, so queryTrafficCardInfo(15,
		// id, cb) matches queryTrafficCardInfo(id, cb).
		helper.openExecute("getCardInfo", new Object[]{map}, QueryXmCardInfoResult.class, callBack);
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
	public void checkServiceStatus( String spId,String issueId,OpenCallBack callBack) {

	}

	@Override
	public void recharge(String spId,String cardNo, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", spId);
		map.put("orderNo", cardNo);
		// Three values fill the request: issuerID takes spId, orderNo takes the cardNo parameter,
		// and spId takes this app's own package name from the context. For example, recharge("A",
		// "B", cb) sends issuerID=A, orderNo=B, spId=the calling app's package.
		map.put("spId", context.getPackageName());
		helper.openExecute("topup", new Object[]{map}, QueryHwIssueConditions.class, callBack);
	}

	@Override
	public void deleteCard(String spId, OpenCallBack callBack) {
		Map<String, String> map = new HashMap<>();
		map.put("issuerID", spId);
		map.put("spID", spId);
		// Values are Strings because the whole map also becomes the signing string.
		map.put("timestamp", System.currentTimeMillis() + "");
		AppPreferencesLNT appPreferencesLNT=new AppPreferencesLNT(context);
		// The cplc signed here comes from preferences under the key "405".
		map.put("cplc", appPreferencesLNT.getOpenCplc("405"));
		// The map is signed before signData is added, and the same object is sent with deleteApp
		// later.
		String param = OpenHelperUtil.getDataRankStrForSign(map);
		fetchDeleteCardSignature(map, param, callBack);
	}
	private void fetchDeleteCardSignature(Map paramMap, String param, OpenCallBack callBack) {
		ILNTApi lntApi = new LNTApiImpl(context);
		FetchDeleteCardSignatureParam requestParam = new FetchDeleteCardSignatureParam();
		// The common parameters are read without a key argument here, whereas
		// OpenVivoCDFactoryImpl passes "504".
		GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(context);

		requestParam.packageName = commonParam.packageName;
		requestParam.mobileVendor = commonParam.mobileVendor;
		requestParam.cplc = commonParam.cplc;
		requestParam.sign = param;
		// Asynchronous. A backend error reaches callBack as resultCd "1" with the message, so no
		// deleteApp call is made.
		lntApi.fetchDeleteCardSignature(requestParam, FetchDeleteCardSignatureResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception e, String msg) {
				if (callBack != null) {
					OpenResultBean resultBean = new OpenResultBean();
					resultBean.resultCd = "1";
					resultBean.resultMsg = msg;
					callBack.result(GsonUtilLNT.toGson(resultBean));
				}
			}

			@Override
			public void onMsgComplete(Object obj, String msg) {
				FetchDeleteCardSignatureResult re = (FetchDeleteCardSignatureResult) obj;
				// A null result reports an error to callBack and deleteApp is not sent.
				if (re != null) {
					// The raw Map accepts signData alongside the signed String entries; the helper
					// then delivers the deleteApp result to callBack.
					paramMap.put("signData", re.signStr);
					helper.openExecute("deleteApp", new Object[]{paramMap}, QueryHwIssueConditions.class, callBack);
				} else if (callBack != null) {
					OpenResultBean resultBean = new OpenResultBean();
					resultBean.resultCd = "1";
					callBack.result(GsonUtilLNT.toGson(resultBean));
				}
			}
		});
	}

	@Override
	public void deleteCard(String spId, String cplc,OpenCallBack callBack) {

	}



}
