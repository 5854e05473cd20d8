/*
 * Adapts the card-wallet operations to a VivoCDServcieHelper that the constructor creates, passing
 * each operation to the helper's openExecute as a service name, an argument array and a result
 * class. Binding uses a package name fixed in the constructor. Each connection event reaches the
 * caller as an OpenResultBean turned into JSON, with "1" on connect and "0" on disconnect. Card
 * deletion takes two asynchronous steps. It first builds a signing string from the issuer, a
 * timestamp and the stored cplc, then asks the backend through LNTApiImpl for a signature. It then
 * sends deleteApp with that signature added to the same map.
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
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchDeleteCardSignatureResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.vivo.buscard.util.VivoCDServcieHelper;
import com.vivo.buscard.util.VivoServiceConnectCallback;

import java.util.HashMap;
import java.util.Map;

public class OpenVivoCDFactoryImpl implements OpenFactoryImpl {
	Context context;
	OpenCallBack callBack;
	/**
	 * Created once in the constructor and shared by every forwarding method, so it is never null
	 * when an operation runs.
	 */
	VivoCDServcieHelper helper;
	private String packageName ;
	public  OpenVivoCDFactoryImpl(Context context){
		this.context = context;
		// The two-argument bindWalletService binds to this fixed name; the three-argument overload
		// uses its own packageName parameter instead.
		this.packageName = "com.vivo.health";
		helper = new VivoCDServcieHelper(context);
	}
	@Override
	public void bindWalletService(Context context, OpenCallBack callBack) {
		// Binding reports asynchronously, and each connection event calls callBack again, so one
		// caller can receive "1" and later "0" when the service drops.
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
		// Same reporting as the overload above, but the caller's packageName parameter decides
		// which package is bound, not the field set in the constructor.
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
		// The Class argument is passed to the helper as the result type, in the same way the query
		// methods below pass QueryHwCplcResult.class or QueryHwCardInfoResult.class.
		helper.openExecute(service, args, callBack, openCallBack);
	}

	@Override
	public void queryCplc(OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		// getCplc is sent with a null argument array; the reply goes straight to callBack through
		// the helper.
		helper.openExecute("getCplc", null, QueryHwCplcResult.class, callBack);
	}

	@Override
	public void preIssueCard(String issuerId, String orderNo, OpenCallBack callBack) {


	}

	@Override
	public void checkIssueConditions(OpenCallBack callBack) {

	}

	@Override
	public void issueCard(String cplc, String transactionId, String sign, OpenCallBack callBack) {

	}

	@Override
	public void queryTrafficCardInfo(String spId, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", spId);
		// dataType is fixed here, so queryTrafficCardInfo("X", cb) sends the same request as
		// queryTrafficCardInfo(15, "X", cb).
		map.put("dataType", 15);
		helper.openExecute("getCardInfo", new Object[]{map}, QueryHwCardInfoResult.class, callBack);
	}

	@Override
	public void queryTrafficCardInfo(int type,String spId, OpenCallBack callBack) {
		Map<Object, Object> map = new HashMap<>();
		map.put("issuerID", spId);
		map.put("dataType", type);
		helper.openExecute("getCardInfo", new Object[]{map}, QueryHwCardInfoResult.class, callBack);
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

	}

	@Override
	public void deleteCard(String spId, OpenCallBack callBack) {
		// Every value is stored as a String because the whole map is also turned into the signing
		// string; the timestamp is converted with + "".
		Map<String, String> map = new HashMap<>();
		map.put("issuerID", spId);
		// The same spId fills both issuerID and spID.
		map.put("spID", spId);
		map.put("timestamp", System.currentTimeMillis() + "");
		AppPreferencesLNT appPreferencesLNT=new AppPreferencesLNT(context);
		// The cplc comes from preferences under the key "504"; whatever was stored there earlier
		// is what gets signed and sent.
		map.put("cplc", appPreferencesLNT.getOpenCplc("504"));
		// The signing string is built before signData is added, so the signature does not cover
		// itself; the same map object is later sent with deleteApp.
		String param = OpenHelperUtil.getDataRankStrForSign(map);
		LogUtil.d("deleteCard param = " + param);
		fetchDeleteCardSignature(map, param, callBack);
	}
	private void fetchDeleteCardSignature(Map paramMap, String param, OpenCallBack callBack) {
		ILNTApi lntApi = new LNTApiImpl(context);
		FetchDeleteCardSignatureParam requestParam = new FetchDeleteCardSignatureParam();
		// Package name, vendor and cplc for the signature request come from the common parameters
		// for "504"; only sign carries the string built in deleteCard.
		GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(context, "504");

		requestParam.packageName = commonParam.packageName;
		requestParam.mobileVendor = commonParam.mobileVendor;
		requestParam.cplc = commonParam.cplc;
		requestParam.sign = param;
		LogUtil.d("fetchDeleteCardSignature start = ");
		// Runs asynchronously. On failure callBack gets resultCd "1" with the backend message,
		// while in the bind callbacks "1" means connected.
		lntApi.fetchDeleteCardSignature(requestParam, FetchDeleteCardSignatureResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception e, String msg) {
				LogUtil.d("fetchDeleteCardSignature onError = " + msg);
				if (callBack != null) {
					OpenResultBean resultBean = new OpenResultBean();
					resultBean.resultCd = "1";
					resultBean.resultMsg = msg;
					callBack.result(GsonUtilLNT.toGson(resultBean));
				}
			}

			@Override
			public void onMsgComplete(Object obj, String msg) {
				LogUtil.d("fetchDeleteCardSignature onMsgComplete = " + obj);
				FetchDeleteCardSignatureResult re = (FetchDeleteCardSignatureResult) obj;
				// A null result reports an error to callBack and deleteApp is not sent.
				if (re != null) {
					// paramMap is a raw Map, so signData is added without type checks before the
					// map is sent as the single deleteApp argument; the helper delivers the
					// deleteApp result to callBack.
					paramMap.put("signData", re.signStr);
					helper.openExecute("deleteApp", new Object[]{paramMap}, QueryHwIssueConditions.class, callBack);
				} else if (callBack != null) {
					OpenResultBean resultBean = new OpenResultBean();
					// This failure result carries no resultMsg, unlike the onError path.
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
