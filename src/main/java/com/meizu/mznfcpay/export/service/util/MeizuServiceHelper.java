/*
 * Binds to the wallet's bus-card export service, runs named requests against it and reports each
 * outcome to an OpenCallBack as a JSON string. bindWalletService starts the binding. The inner
 * connection then stores the resulting IMeizuPayExportService in meizuService and forwards the
 * event to the registered MeiZuServiceConnectCallback. Because of this, openExecute must be called
 * after that connection arrives: it checks meizuService on a background thread and reports code
 * -100 while it is still null. Card-info results are translated by meiZuToHwCardInfo into the
 * other result shape, and unbindWalletService drops both the binding and the service reference.
 */
package com.meizu.mznfcpay.export.service.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.BaseMeiZuBean;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.MeiZuTransRecords;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryMeiZuInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.TransRecords;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.TimeUtilLNT;
import com.evvonix.rechargelibrary.util.open.OpenMeizuErrorCode;
import com.meizu.mznfcpay.export.service.IMeizuPayExportService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeizuServiceHelper {
    /**
     * Set by onServiceConnected, and cleared on disconnect or unbind; read from the worker threads
     * that openExecute starts.
     */
    IMeizuPayExportService meizuService;
    private MeiZuServiceConnectCallback callback;
    private Context context;
    private MeizuServiceHelper helper;
    private MeizuServiceConnection serviceConn;

    public MeizuServiceHelper(Context context) {
        this.context = context;
        this.serviceConn = new MeizuServiceConnection();
        this.helper = this;
    }

    /**
     * Each call starts its own thread, so callBack runs off the calling thread, and results of
     * concurrent calls may arrive in any order. methodName goes in as request_action and each
     * non-null entry of paras as a string extra; the service's answer is read as JSON under the
     * key result.
     */
    public void openExecute(String methodName, Map<String, String> paras, Class<?> dataClass, OpenCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MeizuServiceHelper.this.meizuService != null) {
                    try {
                        Bundle request = new Bundle();
                        Bundle response = new Bundle();
                        request.putString("request_action", methodName);
                        if (paras != null && !paras.isEmpty()) {
                            for (Map.Entry<String, String> entry : paras.entrySet()) {
                                if (entry != null) {
                                    request.putString(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        // Any exception from the remote call or from the parsing below is reported
                        // through the catch as code -1.
                        MeizuServiceHelper.this.meizuService.request(request, response);
                        LogUtil.d("methodName = " + methodName);
                        String resultJson = response.getString("result");
                        BaseMeiZuBean baseBean = GsonUtilLNT.fromGson(resultJson, BaseMeiZuBean.class);
                        int resultCode = StringUtilLNT.getIntValueOf(baseBean.result_code);
                        OpenResultBean openResult = new OpenResultBean<>();
                        openResult.resultCd = "" + resultCode;
                        openResult.resultCode = "" + resultCode;
                        // For a non-zero code, the message comes from OpenMeizuErrorCode's
                        // suggestion, falling back to the service's own result_msg when that is
                        // empty.
                        if (resultCode != 0) {
                            openResult.resultMsg = OpenMeizuErrorCode.getSuggest(resultCode);
                            if (StringUtilLNT.isEmpty(openResult.resultMsg)) {
                                openResult.resultMsg = baseBean.result_msg;
                            }
                        }
                        // Data is parsed only on success and only when a dataClass is given. For
                        // getCardInfo, dataClass must yield a QueryMeiZuInfoResult, or the cast
                        // throws and the call reports -1.
                        if (resultCode == 0 && dataClass != null) {
                            BaseMeiZuBean dataBean = BaseMeiZuBean.fromJson(resultJson, dataClass);
                            if (methodName.equals("getCardInfo")) {
                                QueryMeiZuInfoResult meiZuCardInfo = (QueryMeiZuInfoResult) dataBean.data;
                                openResult.data = MeizuServiceHelper.this.meiZuToHwCardInfo(meiZuCardInfo);
                            } else {
                                openResult.data = dataBean.data;
                            }
                        }
                        LogUtil.d("result = " + GsonUtilLNT.toGson(openResult));
                        if (callBack != null) {
                            callBack.result(GsonUtilLNT.toGson(openResult));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("lnt_exception");
                        OpenResultBean errorResult = new OpenResultBean<>();
                        errorResult.resultCd = "-1";
                        errorResult.resultCode = "-1";
                        if (callBack != null) {
                            callBack.result(GsonUtilLNT.toGson(errorResult));
                        }
                    }
                } else {
                    // service not bound yet
                    OpenResultBean errorResult = new OpenResultBean<>();
                    // -100 marks a call made while no service is bound, which keeps it apart from
                    // -1 for a call that failed.
                    errorResult.resultCd = "-100";
                    errorResult.resultCode = "-100";
                    if (callBack != null) {
                        callBack.result(GsonUtilLNT.toGson(errorResult));
                    }
                }
            }
        }).start();
    }

    /**
     * Binds to a fixed component with flag 1 (BIND_AUTO_CREATE), so the service is started if
     * needed. callback is stored first so the connection can reach it, and nothing happens when
     * context is null.
     */
    public void bindWalletService(MeiZuServiceConnectCallback callback) {
        if (this.context != null) {
            this.callback = callback;
            if (this.serviceConn == null) {
                this.serviceConn = new MeizuServiceConnection();
            }
            this.context.bindService(new Intent("com.meizu.mznfcpay.ACTION_EXPORT_MANAGE_BUS_CARDS").setComponent(new ComponentName("com.meizu.mznfcpay", "com.meizu.mznfcpay.export.BusCardExportService")), this.serviceConn, 1);
        }
    }

    /**
     * Makes the same binding as the one-argument overload, but also logs whether bindService
     * accepted the request.
     */
    public void bindWalletService(String action, MeiZuServiceConnectCallback callback) {
        if (this.context != null) {
            LogUtil.d("bind service start");
            this.callback = callback;
            if (this.serviceConn == null) {
                this.serviceConn = new MeizuServiceConnection();
            }
            LogUtil.d("t = " + this.context.bindService(new Intent("com.meizu.mznfcpay.ACTION_EXPORT_MANAGE_BUS_CARDS").setComponent(new ComponentName("com.meizu.mznfcpay", "com.meizu.mznfcpay.export.BusCardExportService")), this.serviceConn, 1));
        }
    }

    /**
     * After unbinding, serviceConn is null, so a later bind creates a new connection, and
     * openExecute reports -100 until that connection arrives. unbindService does not deliver
     * onServiceDisconnected, so meizuService is cleared directly here.
     */
    public void unbindWalletService() {
        if (this.context != null && this.serviceConn != null) {
            this.context.unbindService(this.serviceConn);
            this.serviceConn = null;
            this.meizuService = null;
            this.helper = null;
        }
    }

    /**
     * Null input yields an empty result. card_number fills both cardNo and logicCardNo when
     * present. The balance and each amount are divided by 100 and turned into a string, so 1250
     * becomes "12.5".
     */
    private QueryHwCardInfoResult meiZuToHwCardInfo(QueryMeiZuInfoResult meiZuCardInfo) {
        QueryHwCardInfoResult hwCardInfo = new QueryHwCardInfoResult();
        if (meiZuCardInfo == null) {
            return hwCardInfo;
        }
        if (meiZuCardInfo.card_number != null) {
            hwCardInfo.cardNo = meiZuCardInfo.card_number;
        }
        hwCardInfo.balance = "" + (StringUtilLNT.getDoubleValueOf(StringUtilLNT.getDoubleValueOf(meiZuCardInfo.balance)) / 100.0d);
        if (meiZuCardInfo.card_number != null) {
            hwCardInfo.logicCardNo = meiZuCardInfo.card_number;
        }
        if (meiZuCardInfo.trade_list != null) {
            List<TransRecords> hwList = new ArrayList<>();
            for (MeiZuTransRecords meiZuTrans : meiZuCardInfo.trade_list) {
                TransRecords hwTrans = new TransRecords();
                hwTrans.transAmount = "" + (StringUtilLNT.getDoubleValueOf(meiZuTrans.transaction_amount) / 100.0d);
                // An empty or "1" transaction type becomes "10"; every other value becomes "11".
                if (StringUtilLNT.isEmpty(meiZuTrans.transaction_type) || meiZuTrans.transaction_type.equals("1")) {
                    hwTrans.transType = "10";
                } else {
                    hwTrans.transType = "11";
                }
                hwTrans.transDate = TimeUtilLNT.stringToString(meiZuTrans.transaction_time, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                hwList.add(hwTrans);
            }
            hwCardInfo.transRecords = hwList;
        }
        return hwCardInfo;
    }

    /**
     * Android calls these on the main thread. The service reference is stored before the user
     * callback runs, so a request issued from onServiceConnected finds it already set.
     */
    public class MeizuServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            MeizuServiceHelper.this.meizuService = IMeizuPayExportService.Stub.asInterface(service);
            if (MeizuServiceHelper.this.callback != null) {
                MeizuServiceHelper.this.callback.onServiceConnected(componentName, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MeizuServiceHelper.this.meizuService = null;
            if (MeizuServiceHelper.this.callback != null) {
                MeizuServiceHelper.this.callback.onServiceDisconnected(componentName);
            }
        }
    }
}
