/*
 * Binds to the watch app's service, keeps the proxy it gets, and runs each call on a new thread.
 * bindWalletService starts the binding. The ServiceConnection made in the constructor sets or
 * clears hmService and then forwards the event to the last callback given. openExecute reads
 * hmService on its worker thread, calls the named interface method by reflection, parses the json
 * and hands a serialized OpenResultBean to the caller. unbindWalletService undoes the binding, so
 * bind must come first for any call to reach the service.
 */
package com.xiaomi.hm.health.opensdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.BaseXmBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.HmTransRecords;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHmCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenErrorCode;
import com.xiaomi.hm.health.opensdk.IHmTransitOpenService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 华米手表 APP（com.huami.watch.hmwatchmanager）交通卡开放服务的连接与调用。服务返回 json
 * {resultCode, resultMsg, data}；queryCardInfo 的卡信息（金额单位分）转成 QueryHwCardInfoResult（元）。
 * 每次调用都有回答：未连接 -100，调用出错 -1。
 */
public class HmServiceHelper {
    private final Context context;
    /**
     * Built once and reused, because unbindService must receive the same ServiceConnection object
     * that bindService was given.
     */
    private ServiceConnection serviceConn;
    /**
     * Replaced on each bindWalletService call, so only the most recent callback hears connect and
     * disconnect.
     */
    private HmServiceConnectCallback callback;
    /**
     * Null until onServiceConnected and again after a disconnect or unbind; openExecute's -100
     * answer comes from this being null.
     */
    private IHmTransitOpenService hmService;
    /**
     * Set by every bind and cleared by unbind, so repeated unbind calls after the first do
     * nothing.
     */
    private boolean bound;

    public HmServiceHelper(Context context) {
        this.context = context;
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives a Proxy when the service runs in the watch app's process.
                hmService = IHmTransitOpenService.Stub.asInterface(service);
                if (callback != null) {
                    callback.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so that later openExecute calls answer -100 until the service
                // reconnects.
                hmService = null;
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        };
    }

    public void bindWalletService(HmServiceConnectCallback callback) {
        if (context != null && serviceConn != null) {
            this.callback = callback;
            // The action plus setPackage makes the intent explicit, which bindService requires.
            Intent intent = new Intent("com.huami.watch.hmwatchmanager.action.TRANSIT_OPEN_SERVICE");
            intent.setPackage("com.huami.watch.hmwatchmanager");
            // bindService's boolean is only logged; the service itself arrives later through
            // serviceConn.
            LogUtil.d("bind huami = " + context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE));
            bound = true;
        }
    }

    public void unbindWalletService() {
        if (context != null && serviceConn != null && bound) {
            context.unbindService(serviceConn);
            bound = false;
            // Cleared here because onServiceDisconnected is not called when the client unbinds
            // itself.
            hmService = null;
        }
    }

    /**
     * 调用服务方法（参数为一个 Map），结果以 OpenResultBean 的 json 交给 callBack（在工作线程上）
     */
    public void openExecute(final String methodName, final Object[] paras, final Class<?> cls,
                            final OpenCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OpenResultBean<Object> result = new OpenResultBean<>();
                // Stays -100 when hmService is null, so a call made before the connection still
                // gets an answer.
                result.resultCd = "-100";
                try {
                    if (hmService != null) {
                        // The lookup is by name with one Map parameter, so methodName must be
                        // getSeId, queryCardInfo or deleteCard. invoke spreads paras as the
                        // arguments, so paras must hold exactly one Map. Any other name or shape
                        // throws, is caught below, and ends as -1.
                        String json = (String) IHmTransitOpenService.class.getMethod(methodName, Map.class)
                                .invoke(hmService, paras);
                        LogUtil.d(methodName + " result = " + json);
                        // cls chooses the type that data is parsed into; null keeps it as a
                        // generic Object.
                        BaseXmBean<Object> bean = BaseXmBean.fromJson(json, cls == null ? Object.class : cls);
                        int code = StringUtilLNT.getIntValueOf(bean.resultCode);
                        // The code is carried as text, for example "0" for success.
                        result.resultCd = code + "";
                        if (code != 0) {
                            // On a non-zero code the message is OpenErrorCode's suggestion when it
                            // has one, otherwise the service's resultMsg; data is left empty.
                            result.resultMsg = StringUtilLNT.isEmpty(OpenErrorCode.getSuggest(code))
                                    ? bean.resultMsg : OpenErrorCode.getSuggest(code);
                        } else if (bean.data instanceof QueryHmCardInfoResult) {
                            result.data = hmToHwCardInfo((QueryHmCardInfoResult) bean.data);
                        } else {
                            result.data = bean.data;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.resultCd = "-1";
                    result.resultMsg = e.getMessage();
                }
                // resultCode is copied from resultCd so that callers reading either field see the
                // same value.
                result.resultCode = result.resultCd;
                if (callBack != null) {
                    // Runs on this worker thread, not the main thread, so callers must switch
                    // threads themselves before touching UI.
                    callBack.result(GsonUtilLNT.toGson(result));
                }
            }
        }).start();
    }

    /**
     * 华米的卡信息转成华为格式：金额分转元，交易类型 1（或空）为充值 11，其余为消费 10
     */
    private QueryHwCardInfoResult hmToHwCardInfo(QueryHmCardInfoResult hmCardInfo) {
        QueryHwCardInfoResult hwCardInfo = new QueryHwCardInfoResult();
        hwCardInfo.cardNo = hmCardInfo.cardNo;
        hwCardInfo.logicCardNo = hmCardInfo.logicCardNo;
        hwCardInfo.validateDate = hmCardInfo.validateDate;
        hwCardInfo.isDefault = hmCardInfo.isDefault;
        if (hmCardInfo.balance != null) {
            // Cents to yuan, for example "1250" gives 1250.0 / 100, which is "12.5"; a null
            // balance leaves hwCardInfo.balance unset.
            hwCardInfo.balance = StringUtilLNT.getDoubleValueOf(hmCardInfo.balance) / 100 + "";
        }
        // A null list leaves transRecords unset, while an empty list gives an empty list.
        if (hmCardInfo.tradeRecords != null) {
            List<TransRecords> trades = new ArrayList<>();
            for (HmTransRecords hmRecord : hmCardInfo.tradeRecords) {
                TransRecords record = new TransRecords();
                record.transDate = hmRecord.tradeDate;
                // Example: tradeType "1" or empty gives "11", and "2" gives "10".
                record.transType = StringUtilLNT.isEmpty(hmRecord.tradeType) || hmRecord.tradeType.equals("1") ? "11" : "10";
                // Example: "300" gives 3.0, which becomes the text "3.0".
                record.transAmount = StringUtilLNT.getDoubleValueOf(hmRecord.tradeAmount) / 100 + "";
                trades.add(record);
            }
            hwCardInfo.transRecords = trades;
        }
        return hwCardInfo;
    }
}
