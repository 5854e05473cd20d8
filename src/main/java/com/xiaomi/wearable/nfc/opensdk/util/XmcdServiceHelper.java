/*
 * Binds to a transit service in another app package through an intent action and calls its
 * IMiTransitOpenService methods by name, reporting each outcome as a JSON OpenResultBean.
 * bindWalletService(String, callback) starts the bind. The inner connection then stores the proxy
 * in xmcdService and forwards events to the stored callback. openExecute must run after a
 * completed connection, otherwise it reports -100. Each call runs on a new thread, so the
 * OpenCallBack fires on that worker thread.
 */
package com.xiaomi.wearable.nfc.opensdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.BaseHwBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryXmcdInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.bean.apiResult.TransXmRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.miui.tsmclient.open.IMiTransitOpenService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmcdServiceHelper {
    private IMiTransitOpenService xmcdService;
    private XmcdServiceConnectCallback callback;
    private Context context;
    private XmcdServiceConnection serviceConn;

    public XmcdServiceHelper(Context context) {
        this.context = context;
        this.serviceConn = new XmcdServiceConnection();
        helper = this;
    }

    private XmcdServiceHelper helper;

    public class XmcdServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The proxy is stored before the callback is told, so the callback can call
            // openExecute straight away.
            xmcdService = IMiTransitOpenService.Stub.asInterface(iBinder);
            if (callback != null) {
                callback.onServiceConnected(componentName, iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the proxy makes later openExecute calls report -100 instead of using a dead
            // binder.
            xmcdService = null;
            if (callback != null) {
                callback.onServiceDisconnected(componentName);
            }
        }
    }

    public void bindWalletService(XmcdServiceConnectCallback callback) {
        if (context == null) {
            return;
        }
    }

    public void bindWalletService(String str, XmcdServiceConnectCallback callback) {
        if (context == null) {
            return;
        }
        this.callback = callback;
        String action = "com.xiaomi.wearable" + ".platform.action.TRANSIT_OPEN_SERVICE";
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage("com.xiaomi.wearable");
        // unbindWalletService nulls serviceConn, so binding again after an unbind needs a fresh
        // connection object.
        if (serviceConn == null) {
            serviceConn = new XmcdServiceConnection();
        }
        // The connect result arrives later through serviceConn, not from this call.
        context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    public void unbindWalletService() {
        if (context == null) {
            return;
        }

        // A repeat unbind returns here, because the first one nulls serviceConn.
        if (serviceConn == null) {
            return;
        }

        context.unbindService(serviceConn);
        serviceConn = null;
        // An explicit unbind does not trigger onServiceDisconnected, so the proxy is cleared here
        // to make openExecute report -100.
        xmcdService = null;
        helper = null;
    }

    /**
     * Looks up methodName from the runtime types of paras, invokes it on the proxy and hands
     * callBack a JSON OpenResultBean. cls, when given, is the bean type for a successful JSON
     * reply. A null callBack discards the result.
     */
    public void openExecute(final String methodName, final Object[] paras,
                            final Class<?> cls, final OpenCallBack callBack) {
        new Thread(new Runnable() {
            public void run() {
                if ((xmcdService == null)) {
                    OpenResultBean<Object> result = new OpenResultBean<>();
                    result.resultCd = "-100";
                    result.resultCode = "-100";
                    if (callBack != null)
                        callBack.result(GsonUtilLNT.toGson(result));
                    return;
                }
                try {
                    // A null paras leaves classArgs null, which getMethod treats as no parameters,
                    // so only a no-argument method matches.
                    Class<?>[] classArgs = null;
                    if (paras != null) {
                        classArgs = new Class<?>[paras.length];
                        for (int i = 0; i < classArgs.length; i++) {
                            // getMethod needs the declared types exactly, so a HashMap is looked
                            // up as Map and an Integer as int. Any other value uses its runtime
                            // class, so a TreeMap or a null element fails and is reported as -1.
                            if (paras[i] instanceof HashMap) {
                                classArgs[i] = Map.class;
                            } else if (paras[i] instanceof Integer) {
                                classArgs[i] = int.class;
                            } else {
                                classArgs[i] = paras[i].getClass();
                            }
                        }
                    }
                    Method m = IMiTransitOpenService.class.getMethod(methodName,
                            classArgs);

                    long begin = System.currentTimeMillis();
                    Object result_str = m.invoke(xmcdService, paras);

                    long end = System.currentTimeMillis();
                    LogUtil.d(methodName + "时间 = " + (end - begin));

                    if (methodName.equals("queryCardInfo")) {
                        // Both logging branches cast paras[0] to Map. If it is not a Map, the call
                        // has already run, but the callback still receives -1.
                        Map map = ((Map) paras[0]);
                        LogUtil.d("xmcd queryCardInfo result is cardType = " + (map.get("cardType")) + " : " + result_str);
                    }

                    if(methodName.equals("getSeId")) {
                        Map map = ((Map) paras[0]);
                        LogUtil.d("xmcd getSeId result is cardType = : "  + result_str);
                    }

                    // An Integer reply is the code itself. A String reply is parsed as a
                    // BaseHwBean and its resultCode is read as an int. Any other return, including
                    // null, leaves the code at 0.
                    int resultCd = 0;
                    int resultCode = 0;
                    if (result_str instanceof Integer) {
                        resultCd = (Integer) result_str;
                        resultCode = resultCd;
                    } else if (result_str instanceof String) {
                        BaseHwBean tmpResult = GsonUtilLNT.fromGson(
                                (String) result_str, BaseHwBean.class);
                        resultCd = StringUtilLNT
                                .getIntValueOf(tmpResult.resultCode);
                        resultCode = resultCd;
                    }
                    OpenResultBean<Object> result = new OpenResultBean<>();
                    result.resultCd = resultCd + "";
                    result.resultCode = resultCode + "";
                    if (resultCd != 0)
                        result.resultMsg = OpenErrorCode.getSuggest(resultCd);
                    // This branch casts the reply to String, so a zero Integer reply with a
                    // non-null cls throws ClassCastException and is reported as -1.
                    if ((resultCd == 0) && (cls != null)) {
                        BaseHwBean obj = BaseHwBean.fromJson((String) result_str, cls);
                        if (methodName.equals("queryCardInfo")) {
                            // For queryCardInfo, the parsed data must be a QueryXmcdInfoResult.
                            QueryXmcdInfoResult temp = (QueryXmcdInfoResult) obj.data;
                            result.data = hmToHwCardInfo(temp);
                        } else {
                            result.data = obj.data;
                        }
                    }
                    if (callBack != null)
                        callBack.result(GsonUtilLNT.toGson(result));
                } catch (Exception e) {
                    // Any failure in the lookup, the invoke, parsing or a cast is reported as -1
                    // with the exception message.
                    OpenResultBean<Object> result = new OpenResultBean<>();
                    result.resultCd = "-1";
                    result.resultCode = "-1";
                    result.resultMsg = e.getMessage();
                    if (callBack != null)
                        callBack.result(GsonUtilLNT.toGson(result));
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * A null input gives an empty result rather than null.
     */
    private QueryHwCardInfoResult hmToHwCardInfo(QueryXmcdInfoResult info) {
        QueryHwCardInfoResult tmp = new QueryHwCardInfoResult();
        if(info == null) {
            return tmp;
        }
        // cardNo fills both numbers first. The logicCardNo check runs afterwards, so an explicit
        // logical number wins and cardNo is only the fallback.
        if(info.cardNo != null) {
            tmp.cardNo = info.cardNo;
            tmp.logicCardNo = info.cardNo;
        }
        if(info.balance != null) {
            // Amounts arrive in cents: "1234" is stored as "12.34", while "100" becomes "1.0"
            // because a double is concatenated. Trade amounts below are converted the same way.
            tmp.balance = StringUtilLNT.getDoubleValueOf(info.balance)/100 + "";
        }
        if(info.logicCardNo != null) {
            tmp.logicCardNo = info.logicCardNo;
        }
        if(info.tradeRecords != null) {
            List<TransRecords> trList = new ArrayList<TransRecords>();
            for (TransXmRecords txr :
                    info.tradeRecords) {
                TransRecords tr = new TransRecords();
                tr.transDate = txr.tradeDate;
                // Type "1", or a type StringUtilLNT.isEmpty reports empty, maps to "11"; any other
                // value maps to "10".
                if(!StringUtilLNT.isEmpty(txr.tradeType) && !txr.tradeType.equals("1")){
                    tr.transType = "10";
                }else{
                    tr.transType = "11";
                }
                tr.transAmount = StringUtilLNT.getDoubleValueOf(txr.tradeAmount)/100 + "";
                trList.add(tr);
            }
            tmp.transRecords = trList;
        }
        return tmp;
    }
}
