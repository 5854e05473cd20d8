/*
 * Binds to a remote bus-card service and calls its methods by name through reflection. Each call
 * runs on its own thread and returns its outcome to the caller as a JSON OpenResultBean. A bind
 * method must first connect VivoServiceConnection, which stores the service proxy in vivoService
 * and forwards connection events to the stored callback. openExecute reads that field: while it is
 * null, every call reports -100. An exception reports -1; otherwise the service's own result code
 * is reported, and on success the typed data is included. unbindWalletService clears the
 * connection and proxy.
 */
package com.vivo.buscard.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.BaseVivoBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenVivoErrorCode;
import com.vivo.buscard.IRemoteNormalBusCardTask;

import java.util.HashMap;
import java.util.Map;

public class VivoServiceHelper {

    private Context context;
    private IRemoteNormalBusCardTask vivoService;
    private VivoServiceHelper helper;

    /**
     * Created in the constructor and recreated by either bind method after unbindWalletService has
     * set it to null.
     */
    private VivoServiceConnection serviceConn;

    public VivoServiceHelper(Context context) {
        this.context = context;
        serviceConn = new VivoServiceConnection();
        helper = this;
    }

    /**
     * Each call starts a new thread; a non-null callback is invoked once on that thread on every
     * path, with a JSON string.
     */
    public void openExecute(final String methodName, final Object[] paras, final Class<?> cls, final OpenCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // vivoService is read once here; if not yet connected, the call answers -100
                // without invoking anything.
                if (vivoService != null) {
                    try {
                        Class<?>[] clsargs = null;
                        // Parameter types for getMethod come from the runtime classes, with
                        // HashMap mapped to Map and Integer to int; any other argument must match
                        // the declared type exactly, and a null element throws, which leads to -1.
                        if (paras != null) {
                            clsargs = new Class[paras.length];
                            for (int i = 0; i < clsargs.length; i++) {
                                if (paras[i] instanceof HashMap) {
                                    clsargs[i] = Map.class;
                                } else if (paras[i] instanceof Integer){
                                    clsargs[i] = int.class;
                                }else {
                                    clsargs[i] = paras[i].getClass();
                                }
                            }
                        }
                        LogUtil.d("methodName = " + methodName);
                        int result = 0;
                        BaseVivoBean baseVivoBean = null;
                        Object object;
                        // getCardInfo needs paras[0] to be a map with issuerID and dataType, and
                        // is looked up as (String, int); dataType must be an Integer for the
                        // unboxing to work.
                        if(methodName.equals("getCardInfo")){
                            Map map = (Map) paras[0];
                            LogUtil.d("getCardInfo result is issuerID = " + map.get("issuerID") + " : start");
                            object = IRemoteNormalBusCardTask.class
                                    .getMethod(methodName, String.class, int.class)
                                    .invoke(vivoService, map.get("issuerID"),map.get("dataType"));
                            LogUtil.d("getCardInfo result is issuerID = " + map.get("issuerID") + " : " + object);
                        }else{
                            // When paras is null, clsargs is null too and the no-argument overload
                            // is looked up.
                            object = IRemoteNormalBusCardTask.class.getMethod(methodName, clsargs).invoke(vivoService, paras);
                        }
                        // An Integer return is the result itself; a String is parsed as JSON for
                        // resultCode; any other return, including null, leaves result at 0.
                        if(object instanceof Integer){
                            result = (int)object;
                        }else if(object instanceof String){
                            baseVivoBean = GsonUtilLNT.fromGson((String)object, BaseVivoBean.class);
                            result = StringUtilLNT.getIntValueOf(baseVivoBean.resultCode);
                        }
                        OpenResultBean openResultBean = new OpenResultBean();
                        openResultBean.resultCd = "" + result;
                        openResultBean.resultCode = "" + result;
                        if (0 != result) {
                            // The fallback reads baseVivoBean, which is only non-null when the
                            // call returned a String; with an Integer return and no suggestion,
                            // this lands in the catch below and reports -1.
                            openResultBean.resultMsg = OpenVivoErrorCode.getSuggest(result);
                            if (StringUtilLNT.isEmpty(openResultBean.resultMsg)) {
                                openResultBean.resultMsg = baseVivoBean.resultMsg;
                            }
                        }
                        if (0 == result && cls != null) {
                            // On success the return is parsed again with cls to type its data
                            // field, which casts object to String; queryCardInfo skips copying
                            // data, so its reply carries only the codes.
                            baseVivoBean = BaseVivoBean.fromJson((String) object, cls);
                            if(!methodName.equals("queryCardInfo"))
                            openResultBean.data = baseVivoBean.data;
                        }
                        LogUtil.d("result = " + GsonUtilLNT.toGson(openResultBean));
                        if (callBack != null) {
                            callBack.result(GsonUtilLNT.toGson(openResultBean));
                        }
                    } catch (Exception e) {
                        // Any reflection, parsing or cast failure ends here and is reported as -1
                        // with no message.
                        e.printStackTrace();
                        LogUtil.d("lnt_exception");
                        OpenResultBean openResultBean = new OpenResultBean();
                        openResultBean.resultCd = "-1";
                        openResultBean.resultCode = "-1";
                        if (callBack != null) {
                            callBack.result(GsonUtilLNT.toGson(openResultBean));
                        }
                    }
                } else {
                    // -100 marks a call made while no service proxy is connected.
                    OpenResultBean openResultBean = new OpenResultBean();
                    openResultBean.resultCd = "-100";
                    openResultBean.resultCode = "-100";
                    if (callBack != null) {
                        callBack.result(GsonUtilLNT.toGson(openResultBean));
                    }
                }
            }
        }).start();
    }

    /**
     * Binds by action to a package chosen by the caller; the bind result t is only logged, and
     * callback replaces any one stored earlier.
     */
    public void bindWalletService(String packageName, VivoServiceConnectCallback callback) {
        if (context != null) {
            LogUtil.d("bind service start");
            this.callback = callback;
            if (serviceConn == null) serviceConn = new VivoServiceConnection();
            Intent intent = new Intent("com.vivo.buscard.RemoteService");
            intent.setPackage(packageName);
            boolean t = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
            LogUtil.d("t = " + t);
        }
    }

    /**
     * Shared by both bind methods; the most recent bind decides who receives connection events.
     */
    private VivoServiceConnectCallback callback;
    /**
     * Same as the overload above, but with a fixed action and target package, and the bind result
     * is ignored.
     */
    public void bindWalletService( VivoServiceConnectCallback callback) {
        if (context != null) {
            this.callback = callback;
            if (serviceConn == null) serviceConn = new VivoServiceConnection();
            Intent intent = new Intent("com.vivo.buscard.NormalBusCardRemoteService");
            intent.setPackage("com.vivo.wallet");
            context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * After this, openExecute reports -100 until a new bind connects; the stored callback is kept.
     */
    public void unbindWalletService() {
        if (context != null && serviceConn != null) {
            context.unbindService(serviceConn);
            serviceConn = null;
            vivoService = null;
            helper = null;
        }
    }

    public class VivoServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the proxy before forwarding the event, so openExecute can be used from inside
            // the callback.
            vivoService = IRemoteNormalBusCardTask.Stub.asInterface(service);
            if (callback != null) {
                callback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so openExecute answers -100 until the service connects again.
            vivoService = null;
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
        }
    }
}
