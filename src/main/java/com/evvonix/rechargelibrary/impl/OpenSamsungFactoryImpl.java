/*
 * Implements the wallet operations against Samsung Pay through a SamsungServiceHelper that each
 * instance creates for itself. The instance also remembers the wallet package given at
 * construction, for use by the one-argument bind. Requests go through openExecute with a remote
 * method name, an argument array and a result class, and the map-based calls use the calling app's
 * package name as spID. Pre-issue is answered locally without contacting the service. Deletion
 * first fetches a backend signature over the request map, then adds it to the map before the
 * remote deleteCard call.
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
import com.evvonix.rechargelibrary.bean.apiResult.QuerySamsungInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchDeleteCardSignatureResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.samsung.android.spay.vas.transportcard.sdk.util.SamsungServiceConnectCallback;
import com.samsung.android.spay.vas.transportcard.sdk.util.SamsungServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class OpenSamsungFactoryImpl implements OpenFactoryImpl {
    Context context;
    SamsungServiceHelper helper;
    /**
     * Used only by the one-argument bindWalletService; the two-argument overload binds to its own
     * packageName argument instead.
     */
    private String packageName;//SamsungPay包名
    OpenCallBack callBack;

    /**
     * A new helper is created per instance, so instances do not share a helper or its connection.
     */
    public OpenSamsungFactoryImpl(Context context, String packageName) {
        this.context = context;
        this.helper = new SamsungServiceHelper(context);
        this.packageName = packageName;
    }

    @Override
    public void bindWalletService(Context context, final OpenCallBack callBack) {
        // Connect reports an OpenResultBean built with "1" and disconnect one built with "0",
        // serialized to JSON. Nothing is reported when callBack is null.
        helper.bindWalletService(packageName, new SamsungServiceConnectCallback() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("0");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("1");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }
        });
    }

    @Override
    public void bindWalletService(Context context, String packageName, final OpenCallBack callBack) {
        // Same reporting as the one-argument form; only the package that is bound differs.
        helper.bindWalletService(packageName, new SamsungServiceConnectCallback() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("0");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("1");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }
        });
    }

    @Override
    public void unbindWalletService() {
        // No fields are reset here, so the same instance can bind again later with its existing
        // helper.
        helper.unbindWalletService();
    }

    @Override
    public void serviceExecute(String methodName, Object[] args, Class<?> responseClss, OpenCallBack callBack) {
        helper.openExecute(methodName, args, responseClss, callBack);
    }

    @Override
    public void queryCplc(OpenCallBack callBack) {
        // There are no arguments, so null is passed; the CPLC result is read as QueryHwCplcResult.
        helper.openExecute("queryCplc", null, QueryHwCplcResult.class, callBack);
    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(String issuerId, String spId, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        Object[] args0 = new Object[1];
        args0[0] = map;
        // This status check sends the remote method "checkIssueConditions" with only issuerID in
        // the map; spId is not placed in it.
        helper.openExecute("checkIssueConditions", args0, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {

    }

    @Override
    public void preIssueCard(String issuerId, String spId, OpenCallBack callBack) {
        //Samsung Pay没有发卡预处理，直接回调成功
        if (callBack != null) {
            // Answered locally: resultCd and resultCode are both "0", and the helper is never
            // called.
            OpenResultBean resultBean = new OpenResultBean();
            resultBean.resultCd = "0";
            resultBean.resultCode = "0";
            callBack.result(GsonUtilLNT.toGson(resultBean));
        }
    }

    @Override
    public void issueCard(String issuerId, String spId, String orderNo, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("orderNo", orderNo);
        //Samsung Pay使用包名作为SPID
        map.put("spID", context.getPackageName());
        //1接入订单信息 2直接下载
        map.put("operation", "1");
        // The spID entry above is the calling app's package from context, not the Samsung Pay
        // package held in packageName.
        Object[] args0 = new Object[1];
        args0[0] = map;
        helper.openExecute("issueCard", args0, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(String cardNo, OpenCallBack callBack) {
        // Four positional slots: card number, card type, then listType and Extra, both sent as
        // empty strings.
        Object[] args0 = new Object[4];
        //Samsung Pay云卡卡类型为0x0f(15)
        int cardType = 0x0f;
        String listType = "";
        String Extra = "";
        args0[0] = cardNo;
        args0[1] = cardType;
        args0[2] = listType;
        args0[3] = Extra;
        helper.openExecute("queryTrafficCardInfo", args0, QuerySamsungInfoResult.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(int cardType, String cardNo, OpenCallBack callBack) {
        String listType = "";
        String Extra = "";
        // Same layout as the one-argument form, with the caller's card type in slot 1 instead of
        // 0x0f.
        Object[] args0 = new Object[4];
        args0[0] = cardNo;
        args0[1] = cardType;
        args0[2] = listType;
        args0[3] = Extra;
        helper.openExecute("queryTrafficCardInfo", args0, QuerySamsungInfoResult.class, callBack);
    }

    @Override
    public void recharge(String issuerId, String orderNo, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("orderNo", orderNo);
        //Samsung Pay使用包名作为SPID
        map.put("spID", context.getPackageName());
        //1接入订单信息 2直接下载
        map.put("operation", "1");
        Object[] args0 = new Object[1];
        args0[0] = map;
        // Recharge responses are read as QueryHwIssueConditions, the same type issueCard uses.
        helper.openExecute("recharge", args0, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void deleteCard(String issuerId, String spId, OpenCallBack callBack) {

    }

    @Override
    public void deleteCard(String issuerId, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        //Samsung Pay使用包名作为SPID
        map.put("spID", context.getPackageName());
        // Timestamp is the current epoch time in milliseconds, as a decimal string.
        map.put("timestamp", System.currentTimeMillis() + "");
        // OPEN_MANU_SAMSUNG + "" gives the preference key "407", so the cplc cached for Samsung is
        // the one that gets signed.
        map.put("cplc", new AppPreferencesLNT(context).getOpenCplc(OpenUtil.OPEN_MANU_SAMSUNG + ""));
        // The sign string covers only issuerID, spID, timestamp and cplc; signData is added to the
        // same map after the backend responds.
        fetchDeleteCardSignature(map, OpenHelperUtil.getDataRankStrForSign(map), callBack);
    }

    @Override
    public String getIssueerId() {
        // Returns null, so any caller that uses this value must handle null; getSpId below does
        // the same.
        return null;
    }

    @Override
    public String getSpId() {
        return null;
    }

    /**
     * 获取删卡加签名
     *
     * @param map
     * @param sign
     * @param callBack
     */
    private void fetchDeleteCardSignature(final Map map, String sign, final OpenCallBack callBack) {
        // Backend request fields come from getCommonParam plus the precomputed sign; the map
        // itself is not sent to the backend.
        final ILNTApi mLntApi = new LNTApiImpl(context);
        FetchDeleteCardSignatureParam param = new FetchDeleteCardSignatureParam();
        GetAvailableCityParam commonParam = LNTStaticActivity.getCommonParam(context);
        param.packageName = commonParam.packageName;
        param.mobileVendor = commonParam.mobileVendor;
        param.cplc = commonParam.cplc;
        param.sign = sign;
        mLntApi.fetchDeleteCardSignature(param, FetchDeleteCardSignatureResult.class, new BaseCallBackLNT() {

            @Override
            public void onMsgComplete(Object baseResult, String additional) {
                FetchDeleteCardSignatureResult tempResult = (FetchDeleteCardSignatureResult) baseResult;
                // A null result reports an error to callBack.
                if (tempResult != null) {
                    // The backend signStr completes the map, which then becomes the sole argument
                    // of the remote deleteCard call.
                    map.put("signData", tempResult.signStr);
                    Object[] args0 = new Object[1];
                    args0[0] = map;
                    helper.openExecute("deleteCard", args0, QueryHwIssueConditions.class, callBack);
                } else if (callBack != null) {
                    // A null result yields resultCd "1" with no message.
                    OpenResultBean resultBean = new OpenResultBean();
                    resultBean.resultCd = "1";
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }

            @Override
            public void onError(Exception e, String error) {
                // Errors are reported with resultCd "1" and the error text as resultMsg.
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean();
                    resultBean.resultCd = "1";
                    resultBean.resultMsg = error;
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }
        });
    }
}
