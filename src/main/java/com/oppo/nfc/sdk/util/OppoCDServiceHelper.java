/*
 * Connects to a card-operation service in another app through Android service binding, then runs
 * that service's methods by name and reports each outcome as a JSON result string. A caller first
 * calls bindWalletService. When the system reports the connection, the inner connection class
 * stores the service proxy in vivoService, and openExecute reads it on a new worker thread for
 * each call. openExecute finds the interface method by reflection, turns an Integer or JSON reply
 * into a result code and optional data, and rescales card amounts through hwToHwCardInfo.
 * unbindWalletService releases the binding and clears the proxy, so later calls report -100 until
 * a new bind connects.
 */
package com.oppo.nfc.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.heytap.health.wallet.sdk.nfc.service.ISmartcardOperateService;
import com.evvonix.rechargelibrary.bean.BaseVivoBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过调用oppo天线模式的CD类通道卡曹面服务
 *
 */
public class OppoCDServiceHelper {
    /**
     * Used only to bind and unbind; when it is null, both bind overloads and unbindWalletService
     * do nothing.
     */
    private Context context;
    /**
     * Null means not connected, and openExecute then answers -100 without calling anything.
     */
    private ISmartcardOperateService vivoService;
    private OppoServiceConnection serviceConn;
    /**
     * Each bind call replaces it, and the connection forwards events to whichever callback was set
     * last.
     */
    private OppoServiceConnectCallback callback;
    private OppoCDServiceHelper helper;

    public OppoCDServiceHelper(Context context) {
        this.context = context;
        // One connection object per binding: unbindWalletService drops it and the next bind makes
        // a new one. The same instance has to be passed to bindService and unbindService.
        serviceConn = new OppoServiceConnection();
        helper = this;
    }

    /**
     * 这是进行各种调用的方法, 统一返回的是 OpenResultBean   的json  ,字符串的
     * @param methodName    要调用的接口名称
     * @param paras         要调用接口的各项参数
     * @param cls           要解析成的真实类型, 如果不需要解析, 传null
     * @param callBack      接口执行的结果, 返回一个 OpenResultBean 的json字符串
     */
    public void openExecute(final String methodName, final Object[] paras, final Class<?> cls, final OpenCallBack callBack) {
        // A new thread per call keeps the blocking binder call off the caller's thread, so the
        // callback is invoked on this worker thread rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(vivoService != null) {
                    try {
                        Class[] clsParas = null;
                        // Builds the signature for getMethod from the runtime argument types. A
                        // HashMap is looked up as Map and an Integer as primitive int, and any
                        // other argument uses its exact class. A subclass argument therefore does
                        // not match a parameter declared as its supertype, and a null element
                        // throws; both end in the catch and are reported as -1.
                        if(paras != null){
                            clsParas = new Class[paras.length];
                            for (int i = 0; i < clsParas.length; i++) {
                                if(paras[i] instanceof HashMap){
                                    clsParas[i] = Map.class;
                                }
                                else if(paras[i] instanceof Integer){
                                    clsParas[i] = int.class;
                                }
                                else {
                                    clsParas[i] = paras[i].getClass();
                                }

                            }
                        }
                        LogUtil.d("methodName = " + methodName);
                        Object object = null;
                        // This method is looked up with a fixed (String, int) signature, and its
                        // arguments come from the map in paras[0] under issuerID and dataType
                        // instead of from the derived classes; invoke unboxes dataType to int and
                        // throws if it is not an Integer.
                        if(methodName.equals("queryTrafficCardInfo")){
                            Map<String,Object> paramsMap = (Map<String, Object>) paras[0] ;
                            LogUtil.d("getCardInfo result is issuerID = " + paramsMap.get("issuerID") + " : start"  );

                            object = ISmartcardOperateService.class
                                    .getMethod(methodName, String.class, int.class)
                                    .invoke(vivoService,
                                            paramsMap.get("issuerID"),
                                            paramsMap.get("dataType")
                                    );
                            LogUtil.d("getCardInfo result is issuerID = " + paramsMap.get("issuerID") + " : " + object  );
                        }else{
                             object = ISmartcardOperateService.class
                                    .getMethod(methodName, clsParas)
                                    .invoke(vivoService,
                                            paras);
                            LogUtil.d("result is methodName = " + methodName + " : " + object);

                        }

                        // An Integer reply is the code itself, and a String reply is parsed as
                        // JSON and its resultCode field converted. Any other reply, including null
                        // from a void method, leaves 0, which is treated as success.
                        int resultType = 0;
                        BaseVivoBean vivoBean = null;
                        if(object instanceof Integer){
                            resultType = (int) object;
                        }
                        else if(object instanceof String){
                             vivoBean = GsonUtilLNT.fromGson((String)object, BaseVivoBean.class);
                             resultType = StringUtilLNT.getIntValueOf(vivoBean.resultCode);
                        }


                        OpenResultBean<Object> result = new OpenResultBean<>();
                        result.resultCd = "" + resultType;
                        result.resultCode = "" + resultType;
                        // For a nonzero code the message comes from the OpenErrorCode table, and
                        // falls back to the service's own resultMsg when the table gives an empty
                        // one.
                        if(resultType != 0){
                            result.resultMsg = OpenErrorCode.getSuggest(resultType);
                            if(StringUtilLNT.isEmpty(result.resultMsg)){
                                result.resultMsg = vivoBean.resultMsg;
                            }
                        }

                        // Data is parsed only on success and only when the caller passed a type.
                        // The reply is cast to String here, so a type given for a method that does
                        // not reply with JSON throws and is reported as -1.
                        if(resultType == 0 && cls != null){

                            BaseVivoBean<Object> resultBean = BaseVivoBean.fromJson((String)object, cls);
                            if(methodName.equals("queryTrafficCardInfo")){
                                //需要对金额重新整理,因为底层返回的金额单位是分
                                QueryHwCardInfoResult hwCardInfo = (QueryHwCardInfoResult) resultBean.data;
                                // The card query gets a rebuilt object whose amounts are divided
                                // by 100; every other method passes the parsed data through
                                // unchanged.
                                result.data = hwToHwCardInfo(hwCardInfo);
                            }else{
                                result.data = resultBean.data;
                            }
                        }
                        LogUtil.d("result = " + GsonUtilLNT.toGson(result));
                        if(callBack != null){
                            callBack.result(GsonUtilLNT.toGson(result));
                        }
                    } catch (Exception e) {
                        // Any failure in lookup, invocation, parsing or casting is reported as
                        // code -1 with no message or data.
                        e.printStackTrace();
                        LogUtil.d("lnt_exception");
                        OpenResultBean<Object> result = new OpenResultBean<>();
                        result.resultCd = "-1";
                        result.resultCode = "-1";
                        if(callBack != null){
                            callBack.result(GsonUtilLNT.toGson(result));
                        }
                    }
                }else{
                    OpenResultBean<Object> result = new OpenResultBean<>();
                    result.resultCd = "-100";
                    result.resultCode = "-100";
                    if(callBack != null){
                        callBack.result(GsonUtilLNT.toGson(result));
                    }
                }
            }
        }).start();
    }

    /**
     * 由于底层返回的金额的单位是分,这里需要做转换
     * @param hwCardInfo    对象
     * @return  返回一个新对象
     */
    private QueryHwCardInfoResult hwToHwCardInfo(QueryHwCardInfoResult hwCardInfo) {
        // Builds a new object instead of editing the parsed one. Fields that are null in the
        // source stay at their defaults, and a null source yields an empty object.
        QueryHwCardInfoResult newHwCardInfoResult = new QueryHwCardInfoResult();
        if(hwCardInfo == null){
            return newHwCardInfoResult;
        }
        if(hwCardInfo.cardNo != null){
            newHwCardInfoResult.cardNo = hwCardInfo.cardNo;
        }
        if(hwCardInfo.balance != null){
            // Divides as a double and concatenates, so 1250 becomes "12.5" and 100 becomes "1.0".
            newHwCardInfoResult.balance = StringUtilLNT.getDoubleValueOf(hwCardInfo.balance) / 100 + "";
        }
        if(hwCardInfo.logicCardNo != null){
            newHwCardInfoResult.logicCardNo = hwCardInfo.logicCardNo;
        }
        if(hwCardInfo.transRecords != null){
            List<TransRecords> transRecordsList = new ArrayList<>();
            // Each record keeps its date and type, and only the amount is rescaled, the same way
            // as the balance.
            for (TransRecords transRecords : hwCardInfo.transRecords) {
                TransRecords transRecords1 = new TransRecords();
                transRecords1.transDate = transRecords.transDate;
                transRecords1.transType = transRecords.transType;
                transRecords1.transAmount = StringUtilLNT.getDoubleValueOf(transRecords.transAmount) / 100 + "";
                transRecordsList.add(transRecords1);
            }
            newHwCardInfoResult.transRecords = transRecordsList;
        }
        return newHwCardInfoResult;
    }


    /**
     * 连接钱包的方法
     * @param callback  连接状态回调
     */
    public void bindWalletService(OppoServiceConnectCallback callback) {
        if(context != null){
            this.callback = callback;
            // The intent names both the action and the target package, so only a service in that
            // package can answer it.
            Intent intent = new Intent("com.heytap.health.wallet.sdk.nfc.action.TRANSIT_OPEN_SERVICE");
            intent.setPackage("com.heytap.health");
            // serviceConn is null after an unbind, so a new connection object is made for the next
            // binding.
            if(serviceConn == null){
                serviceConn = new OppoServiceConnection();
            }
            // The return value is ignored; if binding fails, no callback arrives and vivoService
            // stays null.
            context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 连接钱包的方法
     * @param name      钱包的包名
     * @param callback  连接状态回调
     */
    public void bindWalletService(String name,OppoServiceConnectCallback callback) {

        // Works like the other overload but binds to the package passed as name, and logs whether
        // bindService accepted the request.
        if(context != null){
            LogUtil.d("bind service start");
            this.callback = callback;
            Intent intent = new Intent("com.heytap.health.wallet.sdk.nfc.action.TRANSIT_OPEN_SERVICE");
            intent.setPackage(name);
            if(serviceConn == null){
                serviceConn = new OppoServiceConnection();
            }
            boolean t = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
            LogUtil.d("t = " + t);
        }
    }

    /**
     * 断开钱包service的连接
     */
    public void unbindWalletService() {
        // The null check on serviceConn makes a second unbind without a new bind do nothing, since
        // unbindService throws for a connection that is not bound.
        if(context != null && serviceConn != null){
            context.unbindService(serviceConn);
            serviceConn = null;
            // The proxy must be cleared here because the system does not call
            // onServiceDisconnected for an unbind the client starts itself; later openExecute
            // calls then report -100.
            vivoService = null;
            helper = null;
        }

    }


    /**
     * Bridges system binding events to the helper. Each event first stores or clears the proxy and
     * then forwards to the current callback; the system calls these on the app's main thread.
     */
    public class OppoServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the remote binder as the service interface, or returns the local
            // object when the service runs in the same process.
            vivoService = ISmartcardOperateService.Stub.asInterface(service);
            if(callback != null){
                callback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies. The binding stays registered, and the system
            // may reconnect and call onServiceConnected again.
            vivoService = null;
            if(callback != null){
                callback.onServiceDisconnected(name);
            }
        }
    }

}
