/*
 * Binds to a wallet transit service and runs its calls off the calling thread. The
 * ServiceConnection built in the constructor keeps hwService current and forwards events to the
 * callback given at bind time. openExecute and serviceExecute each start a thread that runs
 * execute, which resolves the method by reflection, invokes it and turns the JSON answer into an
 * OpenResultBean. The result is then delivered as JSON to an OpenCallBack or as a Message to a
 * Handler. Calls made before the connection arrives, or after unbind, get the not-connected code.
 */
package com.huawei.nfc.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evvonix.rechargelibrary.bean.BaseHwBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.huawei.nfc.sdk.service.IHwTransitOpenService;

import java.util.Map;

/**
 * 华为钱包（及运动健康、儿童手表）交通卡开放服务的连接与调用：方法按名字在服务接口上找，参数 HashMap 按 Map、
 * Integer 按 int 匹配；服务返回 json {resultCode, data}，data 已是 QueryHw* 的格式（金额单位元）。
 * 每次调用都有回答：未连接 -100，调用出错 -1。
 */
public class HwServiceHelper {
    private final Context context;
    private ServiceConnection serviceConn;
    private HwServiceConnectCallback callback;
    /**
     * Null until onServiceConnected, and null again after disconnect or unbind; execute checks it
     * on every call.
     */
    private IHwTransitOpenService hwService;
    private boolean bound;

    public HwServiceHelper(Context context) {
        this.context = context;
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in a Proxy, or returns the service itself when it runs in this
                // process.
                hwService = IHwTransitOpenService.Stub.asInterface(service);
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                hwService = null;
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        };
    }

    /**
     * 绑定华为钱包
     */
    public void bindWalletService(HwServiceConnectCallback callback) {
        bindWalletService("com.huawei.wallet", callback);
    }

    /**
     * 绑定给定包名（华为钱包、运动健康、儿童手表）的交通卡服务
     */
    public void bindWalletService(String packageName, HwServiceConnectCallback callback) {
        if (context != null && serviceConn != null) {
            this.callback = callback;
            // The service is found by this action within the chosen package; BIND_AUTO_CREATE
            // starts it if needed.
            Intent intent = new Intent("com.huawei.nfc.action.TRANSIT_OPEN_API");
            intent.setPackage(packageName);
            boolean t = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
            bound = true;
            LogUtil.d("bind " + packageName + " = " + t);
        }
    }

    public void unbindWalletService() {
        // Guarded by bound, so a second unbind, or one made without a bind, never reaches
        // unbindService.
        if (context != null && serviceConn != null && bound) {
            context.unbindService(serviceConn);
            bound = false;
            // Cleared here as well, because onServiceDisconnected is not called on a normal
            // unbind.
            hwService = null;
        }
    }

    /**
     * 调用服务方法，结果以 OpenResultBean 的 json 交给 callBack（在工作线程上）
     */
    public void openExecute(final String methodName, final Object[] paras, final Class<?> cls,
                            final OpenCallBack callBack) {
        // A new thread per call keeps the blocking binder call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OpenResultBean<Object> result = execute(methodName, paras, cls);
                if (callBack != null) {
                    callBack.result(GsonUtilLNT.toGson(result));
                }
            }
        }).start();
    }

    /**
     * 调用服务方法，结果交给 handler：成功时 what 为 sucessCode、obj 为解析出的 data，失败时 what 为结果码、obj 为说明
     */
    public void serviceExecute(final String methodName, final Object[] paras, final Class<?> clazz,
                               final int sucessCode, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OpenResultBean<Object> result = execute(methodName, paras, clazz);
                Message message = handler.obtainMessage();
                int code = StringUtilLNT.getIntValueOf(result.resultCd);
                // Result code 0 becomes sucessCode with the parsed data. Any other code, for
                // example -100, becomes what itself, with resultMsg as obj.
                message.what = code == 0 ? sucessCode : code;
                message.obj = code == 0 ? result.data : result.resultMsg;
                handler.sendMessage(message);
            }
        }).start();
    }

    private OpenResultBean<Object> execute(String methodName, Object[] paras, Class<?> cls) {
        OpenResultBean<Object> result = new OpenResultBean<>();
        if (hwService == null) {
            result.resultCd = "-100";
            result.resultCode = "-100";
            return result;
        }
        try {
            // With null paras the types stay null, which getMethod treats as no parameters.
            Class<?>[] types = null;
            if (paras != null) {
                types = new Class<?>[paras.length];
                for (int i = 0; i < paras.length; i++) {
                    // getMethod needs the declared types, not the runtime classes. For example,
                    // args {"A", 2} give {String.class, int.class}, matching
                    // queryTrafficCardInfo(String, int), and a HashMap argument gives Map.class.
                    types[i] = paras[i] instanceof Map ? Map.class
                            : paras[i] instanceof Integer ? int.class : paras[i].getClass();
                }
            }
            // A missing method, wrong types, a RemoteException wrapped by invoke or a failed cast
            // all end in the catch below.
            String json = (String) IHwTransitOpenService.class.getMethod(methodName, types).invoke(hwService, paras);
            LogUtil.d(methodName + " result = " + json);
            // Without cls, data is parsed untyped; with cls, fromJson builds data as that class.
            BaseHwBean<Object> bean = cls == null ? GsonUtilLNT.fromGson(json, BaseHwBean.class)
                    : BaseHwBean.<Object>fromJson(json, cls);
            int code = StringUtilLNT.getIntValueOf(bean.resultCode);
            // Both code fields carry the same value; serviceExecute reads resultCd.
            result.resultCd = code + "";
            result.resultCode = code + "";
            // A failing code leaves data unset and takes its message from OpenErrorCode.
            if (code != 0) {
                result.resultMsg = OpenErrorCode.getSuggest(code);
            } else {
                result.data = bean.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.resultCd = "-1";
            result.resultCode = "-1";
            result.resultMsg = e.getMessage();
        }
        return result;
    }
}
