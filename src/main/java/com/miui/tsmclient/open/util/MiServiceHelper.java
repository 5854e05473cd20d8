/*
 * Binds to the transit open service as an Android bound service and keeps the binder proxy in
 * miService, which the connection callbacks set and clear and the worker threads read. Callers
 * bind first and then invoke any IMiTransitOpenService method by name through reflection; each
 * call runs on a new thread. serviceExecute posts the outcome to a Handler as a Message, and
 * openExecute hands a JSON OpenResultBean to an OpenCallBack. For queryCardInfo, openExecute also
 * converts the card data to the Hw format through xmToHwCardInfo. After unbindWalletService, a new
 * bind is needed before calls reach the service again.
 */
package com.miui.tsmclient.open.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evvonix.rechargelibrary.bean.BaseXmBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryXmCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.bean.apiResult.TransXmRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.miui.tsmclient.open.IMiTransitOpenService;
import com.miui.tsmclient.open.error.MiErrorCode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiServiceHelper {
	/**
	 * One connection object serves every bind; it is null after unbind and is recreated by the
	 * next bind.
	 */
	private MiServiceConnection serviceConn;
	/**
	 * Holds the callback from the latest bind call; MiServiceConnection forwards connect and
	 * disconnect events to it.
	 */
	private MiServiceConnectCallback callback;
	private Context context;
	/**
	 * Binder proxy, non-null only between onServiceConnected and a disconnect or unbind; both
	 * execute methods check it before calling.
	 */
	private IMiTransitOpenService miService;
	private MiServiceHelper helper;
	
	public MiServiceHelper(Context context) {
		this.context = context;
		this.serviceConn = new MiServiceConnection();
		helper = this;
	}
	
	/**
	 * 业务方调用xiaomi方法并返回结果
	 * @param methodName
	 * @param paras
	 * @param clazz 返回的实体的类型
	 * @param handler
	 */
	public void serviceExecute(final String methodName, final Object[] paras, final Class<?> clazz, final int sucessCode,
			final Handler handler) {

		// The binder call blocks, so it runs on its own thread and results come back only through
		// handler. When the service is not bound, no message is sent at all.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (miService != null) {
					Method method;
					Class[] parameterTypes = null;
					try {
						if (paras != null) {
							parameterTypes = new Class[paras.length];
							for (int i = 0; i < paras.length; i++) {
								// getMethod needs the declared parameter types. HashMap arguments
								// are matched as Map and Integer as primitive int. Every other
								// argument is matched by its exact runtime class. A null element
								// throws inside the try, which answers -1.
								if (paras[i] instanceof HashMap) {
									parameterTypes[i] = Map.class;
								} else if (paras[i] instanceof Integer) {
									parameterTypes[i] = Integer.TYPE;
								} else {
									parameterTypes[i] = paras[i].getClass();
								}
							}
						}
						// A null parameterTypes matches a method with no arguments. For paras
						// {HashMap, 5} the lookup is methodName(Map, int). An unknown name throws
						// NoSuchMethodException and is answered -1.
						method = IMiTransitOpenService.class.getMethod(methodName, parameterTypes);
						Object result = method.invoke(miService, paras);
						// A result that is neither Integer nor String, such as null from a void
						// method, leaves resultCode at 0 and counts as success.
						int resultCode = 0;
						if (result instanceof Integer){
							resultCode = (Integer)result;
						}else if (result instanceof String){//string类型
							 BaseXmBean baseCard = GsonUtilLNT.fromGson((String) result, BaseXmBean.class);
							 // String results are parsed as a BaseXmBean envelope, and the code is
							 // read from its resultCode string.
							 resultCode = StringUtilLNT.getIntValueOf(baseCard.resultCode);
						}
						Message message = new Message();
						// The service's success code 0 becomes the caller's sucessCode, so the
						// handler can tell which call succeeded. A failure code passes through
						// unchanged: a service code of 5 gives what = 5 and obj =
						// MiErrorCode.getDesc(5).
						if (resultCode == 0) {
							message.what = sucessCode;
						} else {
							message.what = resultCode;
						}
						if (resultCode != 0) {

							message.obj = MiErrorCode.getDesc(resultCode);
						}
						if (resultCode == 0 && clazz != null) {

							// When clazz is given, a successful result must be a JSON string.
							// Otherwise the cast throws and the catch answers -1.
							BaseXmBean responseBean = BaseXmBean.fromJson((String) result, clazz);
							// On success, obj carries the data parsed as clazz; with clazz null,
							// obj stays null.
							message.obj = responseBean.data;
						}
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed call is answered with the default error (-1), as openExecute does.
						handler.sendMessage(handler.obtainMessage(-1, MiErrorCode.getDesc(-1)));
					}

				}

			}
		}).start();
	}
	
	
	/**
	 * 业务方调用小米openapi并返回结果
	 * @param methodName
	 * @param paras
	 * @param clazz 返回的实体的类型
	 * @param openCallBack
	 */
	public void openExecute(final String methodName, final Object[] paras, final Class<?> clazz,
			final OpenCallBack openCallBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike serviceExecute, this always answers the callback: -100 when unbound, -1
				// on an exception, otherwise the service's result.
				if (miService != null) {
					Method method;
					Class[] parameterTypes = null;
					try {
						if (paras != null) {
							parameterTypes = new Class[paras.length];
							for (int i = 0; i < paras.length; i++) {
								if (paras[i] instanceof HashMap) {
									parameterTypes[i] = Map.class;
								} else if (paras[i] instanceof Integer) {
									parameterTypes[i] = Integer.TYPE;
								} else {
									parameterTypes[i] = paras[i].getClass();
								}
							}
						}
						method = IMiTransitOpenService.class.getMethod(methodName, parameterTypes);
						// The elapsed time is only logged; it does not affect the result.
						long start = System.currentTimeMillis();
						Object result = method.invoke(miService, paras);
						
						if (methodName.equals("queryCardInfo")) {
							// For queryCardInfo, paras[0] must be a Map, or the cast throws and
							// the call is answered -1.
							LogUtil.d("getCardInfo result is issuerID = "+((Map) paras[0]).get("cardType")+" : " + result);
						}
						long time = (System.currentTimeMillis() - start);
						LogUtil.d("lnt_t = "+result);
						LogUtil.d(methodName+"时间 = " + time);
						
						int resultCode = 0;
						BaseXmBean xmResultBean=null;
						if (result instanceof Integer){
							resultCode = (Integer)result;
						}else if (result instanceof String){//string类型
							xmResultBean = GsonUtilLNT.fromGson((String) result, BaseXmBean.class);
							resultCode = StringUtilLNT.getIntValueOf(xmResultBean.resultCode);
						}
						// The code is written as a string into both resultCd and resultCode, for
						// example "0" on success.
						OpenResultBean hwResultBean = new OpenResultBean();
						hwResultBean.resultCd = resultCode +"";
						hwResultBean.resultCode = resultCode+"";
						if (resultCode != 0) {
							// The message comes from OpenErrorCode.getSuggest; if that is empty,
							// the service's own resultMsg is used.
							hwResultBean.resultMsg = OpenErrorCode.getSuggest(resultCode);
							if (StringUtilLNT.isEmpty(hwResultBean.resultMsg)){
								hwResultBean.resultMsg = xmResultBean.resultMsg;
							}
						}
						if (resultCode == 0 &&clazz != null) {
							
							BaseXmBean responseXmBean = BaseXmBean.fromJson((String) result, clazz);
							if (methodName.equals("queryCardInfo")){
								// The cast requires clazz to yield QueryXmCardInfoResult data for
								// this method.
								QueryXmCardInfoResult xmCardInfo = (QueryXmCardInfoResult) responseXmBean.data;
								QueryHwCardInfoResult hwCardInfo = xmToHwCardInfo(xmCardInfo);
								hwResultBean.data = hwCardInfo;
							}else{
								hwResultBean.data = responseXmBean.data;
							}
							
						}
						if (openCallBack != null) {
							// The callback receives the bean serialized to JSON; with a null
							// callback the result is dropped.
							openCallBack.result(GsonUtilLNT.toGson(hwResultBean));
						}
					} catch (Exception e) {
						e.printStackTrace();
						answer(openCallBack, "-1");
					}

				} else {
					answer(openCallBack, "-100");
				}

			}
		}).start();
	}

	/**
	 * A call that did not reach the service (-100: not bound) or failed (-1) is answered with that code.
	 */
	private static void answer(OpenCallBack openCallBack, String code) {
		OpenResultBean resultBean = new OpenResultBean();
		resultBean.resultCd = code;
		resultBean.resultCode = code;
		if (openCallBack != null) {
			openCallBack.result(GsonUtilLNT.toGson(resultBean));
		}
	}
	
	/**
	 * 小米返回的cardInfo数据格式转换为Hw格式
	 * @param xmCardInfo
	 * @return
	 */
	private QueryHwCardInfoResult xmToHwCardInfo(QueryXmCardInfoResult xmCardInfo){
		// A null input yields an empty result, and any null source field leaves its target unset.
		QueryHwCardInfoResult hwCardInfo = new QueryHwCardInfoResult();
		if (xmCardInfo == null){
			return hwCardInfo;
		}
		if (xmCardInfo.cardNo != null){
			hwCardInfo.cardNo = xmCardInfo.cardNo;
		}
		if (xmCardInfo.balance != null){
			double xmBalance = StringUtilLNT.getDoubleValueOf(xmCardInfo.balance);
			// Amounts are divided by 100 and kept as a double string: a balance of "1250" becomes
			// "12.5", and "1200" becomes "12.0".
			hwCardInfo.balance = (xmBalance/100)+"";
		}
		if (xmCardInfo.logicCardNo != null){
			hwCardInfo.logicCardNo = xmCardInfo.logicCardNo;
		}
		if (xmCardInfo.tradeRecords != null){
			List<TransRecords> trades = new ArrayList<TransRecords>();
			for (TransXmRecords xmRecord : xmCardInfo.tradeRecords){
				TransRecords hwRecord = new TransRecords();
				hwRecord.transDate = xmRecord.tradeDate;
				// An empty tradeType or "1" maps to "11"; every other value maps to "10".
				if (StringUtilLNT.isEmpty(xmRecord.tradeType )|| xmRecord.tradeType.equals("1")){
					hwRecord.transType = "11";//充值
				}else{
					hwRecord.transType = "10";//消费
				}
				double tradeAmount = StringUtilLNT.getDoubleValueOf(xmRecord.tradeAmount);
				// The trade amount is scaled by 100 like the balance, while tradeDate is copied
				// unchanged.
				hwRecord.transAmount = (tradeAmount/100)+"";
				trades.add(hwRecord);
			}
			hwCardInfo.transRecords = trades;
		}
		return hwCardInfo;
	}

	/**
	 * The callback is stored before binding so it is in place when the connection arrives
	 * asynchronously. Nothing happens when context is null.
	 */
	public void bindWalletService(MiServiceConnectCallback callback) {
		if (context != null) {
			this.callback = callback;
			Intent intent = new Intent("com.miui.tsmclient.action.TRANSIT_OPEN_SERVICE");
			intent.setPackage("com.miui.tsmclient");
			if (serviceConn == null) {
				serviceConn = new MiServiceConnection();
			}
			context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Same as the other overload, except that the caller chooses the target package.
	 */
	public void bindWalletService(String packageName, MiServiceConnectCallback callback) {
		if (context != null) {
			this.callback = callback;
			Intent intent = new Intent("com.miui.tsmclient.action.TRANSIT_OPEN_SERVICE");
			intent.setPackage(packageName);
			if (serviceConn == null) {
				serviceConn = new MiServiceConnection();
			}
			context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * 取消系统服务
	 */
	public void unbindWalletService() {
		// This runs at most once per binding, because serviceConn is cleared here and is
		// recreated only by a later bind.
		if (context != null && serviceConn != null) {
			context.unbindService(serviceConn);
			serviceConn = null;
			// An explicit unbind delivers no onServiceDisconnected, so the proxy is cleared here;
			// later execute calls then behave as unbound.
			miService = null;
			helper = null; 
		}
	}

	/**
	 * Inner class, so its callbacks update the enclosing helper's miService.
	 */
	public class MiServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the binder in the generated AIDL proxy, or returns the local
			// object when the service is in the same process.
			miService = IMiTransitOpenService.Stub.asInterface(service);
			
			if (callback != null) {
				callback.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the service makes later openExecute calls answer -100 (serviceExecute sends no message) until it reconnects.
			miService = null;
			if (callback != null) {
				callback.onServiceDisconnected(name);
			}
		}

	}
}
