/*
 * Keeps one shared instance that binds to a wallet's smart-card open service and runs that
 * service's methods by name, reporting each outcome as a JSON result string. getInstance creates
 * the instance with the first context it receives. bindWalletService picks the installed wallet
 * package through ServiceHelp and binds to it, and the inner connection class stores the proxy in
 * oppoService once the system connects. openExecute runs each call on a new thread, finds the
 * method by reflection, converts the reply to a code and optional data, and rescales card amounts
 * in xmToHwCardInfo. unbindWalletService releases the binding and clears the shared instance.
 */
package com.oppo.nfc.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.finshell.wallet.nfc.transit.ISmartcardOpenService2;
import com.evvonix.rechargelibrary.bean.BeanOppoBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryOppoCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenOppoErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过调用oppo钱包的服务
 *
 */
public class OppoServcieHelper {
    /**
     * Cleared by unbindWalletService, so the next getInstance call builds a new helper with the
     * context passed at that point.
     */
    private static OppoServcieHelper helper;
    private Context context;
    private ISmartcardOpenService2 oppoService;
    private OppoServiceConnection serviceConn;
    private OppoServiceConnectCallback callback;

    private OppoServcieHelper(Context context) {
        this.context = context;
        serviceConn = new OppoServiceConnection();
    }

    /**
     * While an instance exists, the context passed here is ignored; only the context from the call
     * that created the instance is kept.
     */
    public static OppoServcieHelper getInstance(Context context){
        if(helper == null){
            helper = new OppoServcieHelper(context);
        }
        return helper;
    }

    /**
     * 连接钱包的方法
     * @param callback  连接状态回调
     */
    public void bindWalletService(OppoServiceConnectCallback callback) {
        if(context != null){
            this.callback = callback;
            Intent intent = new Intent("com.finshell.wallet.nfc.transit.action.SMTCRD_OPEN_SERVICE");
            // Targets whichever known wallet package is installed. When neither is installed it
            // falls back to the first name, and then bindService finds nothing to bind and no
            // connect callback arrives.
            intent.setPackage(ServiceHelp.getPackageName(context));
            // serviceConn is null only after this instance has been unbound, so a rebind on a
            // retained reference gets a fresh connection.
            if(serviceConn == null){
                serviceConn = new OppoServiceConnection();
            }
            context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 断开钱包service的连接
     */
    public void unbindWalletService() {
        // The null check on serviceConn makes a repeated unbind do nothing, since unbindService
        // throws for a connection that is not bound.
        if(context != null && serviceConn != null){
            context.unbindService(serviceConn);
            serviceConn = null;
            oppoService = null;
            // Detaches this object from getInstance; callers that still hold it can bind it again,
            // but getInstance will hand out a new helper.
            helper = null;
        }

    }


    /**
     * Stores or clears the proxy and then forwards the event to the current callback; the system
     * calls these on the app's main thread.
     */
    public class OppoServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            oppoService = ISmartcardOpenService2.Stub.asInterface(service);
            if(callback != null){
                callback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies. The binding stays registered, and the system
            // may reconnect later.
            oppoService = null;
            if(callback != null){
                callback.onServiceDisconnected(name);
            }
        }
    }

    /**
     * 这是进行各种调用的方法, 统一返回的是 OpenResultBean   的json  ,字符串的
     * @param methodName    要调用的接口名称
     * @param paras         要调用接口的各项参数
     * @param cls           要解析成的真实类型, 如果不需要解析, 传null
     * @param callBack      接口执行的结果, 返回一个 OpenResultBean 的json字符串
     */
    public void openExecute(final String methodName, final Object[] paras, final Class<?> cls, final OpenCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When oppoService is null the callback is told -100, and -1 when the call fails.
                if(oppoService != null) {
                    try {
                        Class[] clsParas = null;
                        if(paras != null){
                            clsParas = new Class[paras.length];
                            // Maps a HashMap to Map and an Integer to primitive int so that
                            // getMethod matches parameters declared that way; other arguments use
                            // their exact class, and a null element throws and is reported as -1.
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
                        // Every method here, the card query included, is looked up from the
                        // derived types; a null paras looks up and invokes a method with no
                        // arguments.
                        Object object = ISmartcardOpenService2.class
                                .getMethod(methodName, clsParas)
                                .invoke(oppoService,
                                        paras);

                        // resultType decides whether data is parsed; resultCode is what is reported
                        int resultType = 0;
                        int resultCode = 0;
                        BeanOppoBean beanOppo = null;
                        // An Integer reply is the code itself, and a JSON string reply is parsed
                        // for its resultCode. Any other reply, including null, leaves both codes
                        // at 0, meaning success.
                        if(object instanceof Integer){
                            resultType = (int) object;
                            resultCode = resultType;
                        }
                        else if(object instanceof String){
                             beanOppo = GsonUtilLNT.fromGson((String)object, BeanOppoBean.class);
                             resultType = StringUtilLNT.getIntValueOf(beanOppo.resultCode);
                             resultCode = StringUtilLNT.getIntValueOf(beanOppo.resultCode);
                        }


                        OpenResultBean<Object> result = new OpenResultBean<>();
                        result.resultCd = "" + resultCode;
                        result.resultCode = "" + resultCode;
                        // The message comes from the OpenOppoErrorCode table and falls back to the
                        // service's own resultMsg when that text is empty.
                        if(resultCode != 0){
                            result.resultMsg = OpenOppoErrorCode.getSuggest(resultCode);
                            if(StringUtilLNT.isEmpty(result.resultMsg)){
                                result.resultMsg = beanOppo.resultMsg;
                            }
                        }

                        // Parsing needs a String reply; a type passed for a method with any other
                        // reply throws at the cast and is reported as -1.
                        if(resultType == 0 && cls != null){

                            BeanOppoBean<Object> resultBean = BeanOppoBean.fromJson((String)object, cls);
                            if(methodName.equals("queryTrafficCardInfo")){
                                //需要对金额重新整理,因为底层返回的金额单位是分
                                QueryOppoCardInfoResult hwCardInfo = (QueryOppoCardInfoResult) resultBean.data;
                                // The card query's amounts are divided by 100 into a new object,
                                // while other data is passed through as parsed.
                                result.data = xmToHwCardInfo(hwCardInfo);
                            }else{
                                result.data = resultBean.data;
                            }
                        }
                        if(callBack != null){
                            callBack.result(GsonUtilLNT.toGson(result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer(callBack, "-1");
                    }
                } else {
                    answer(callBack, "-100");
                }
            }
        }).start();
    }

    /**
     * Builds a bare result with only the code set, used for the -1 failure and -100 not-connected
     * replies.
     */
    private static void answer(OpenCallBack callBack, String code) {
        OpenResultBean<Object> result = new OpenResultBean<>();
        result.resultCd = code;
        result.resultCode = code;
        if(callBack != null){
            callBack.result(GsonUtilLNT.toGson(result));
        }
    }

    /**
     * 由于底层返回的金额的单位是分,这里需要做转换
     * @param xmCardInfo    对象
     * @return  返回一个新对象
     */
    private QueryHwCardInfoResult xmToHwCardInfo(QueryOppoCardInfoResult xmCardInfo) {
        // Converts into the same result type the card-operation helper produces, so callers see
        // one shape; a null source yields an empty object.
        QueryHwCardInfoResult newHwCardInfoResult = new QueryHwCardInfoResult();
        if(xmCardInfo == null){
            return newHwCardInfoResult;
        }
        if(xmCardInfo.cardNo != null){
            newHwCardInfoResult.cardNo = xmCardInfo.cardNo;
        }
        if(xmCardInfo.balance != null){
            // Divides as a double and concatenates, so a balance of 1250 becomes "12.5" and 100
            // becomes "1.0".
            newHwCardInfoResult.balance = StringUtilLNT.getDoubleValueOf(xmCardInfo.balance) / 100 + "";
        }
        if(xmCardInfo.logicCardNo != null){
            newHwCardInfoResult.logicCardNo = xmCardInfo.logicCardNo;
        }
        if(xmCardInfo.transRecords != null){
            List<TransRecords> transRecordsList = new ArrayList<>();
            // Records arrive in the source type's own nested TransRecords class and are copied
            // into the shared TransRecords type, with only the amount rescaled.
            for (QueryOppoCardInfoResult.TransRecords transRecords : xmCardInfo.transRecords) {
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

}
