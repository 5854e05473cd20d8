/*
 * Routes transit-card wallet operations to the OPPO NFC service through one OppoServcieHelper,
 * held by a process-wide instance. getInstance creates that instance from the first Context it
 * receives, and unbindWalletService drops it so the next call builds a new one. Most operations
 * pack their inputs into an argument array and hand it to openExecute with a remote method name
 * and a result class. The array holds either a single String map or positional values. Deleting a
 * card takes two steps: a signature is fetched from the backend through LNTApiImpl, then it is
 * added to the request map before the remote deleteCard call.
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
import com.evvonix.rechargelibrary.bean.apiResult.QueryOppoCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryOppoCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryOppoIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchDeleteCardSignatureResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.oppo.nfc.sdk.util.OppoServcieHelper;
import com.oppo.nfc.sdk.util.OppoServiceConnectCallback;

import java.util.HashMap;
import java.util.Map;

public class OpenOppoFactoryImpl implements OpenFactoryImpl {
    Context context;
    OppoServcieHelper helper;
    OpenCallBack callBack;
    /**
     * Shared instance; null until the first getInstance call, and null again after
     * unbindWalletService.
     */
    private static OpenOppoFactoryImpl impl;
    /**
     * Later calls return the cached instance and ignore their context argument, so the stored
     * Context is the one from the first call after each reset.
     */
    public static OpenOppoFactoryImpl getInstance(Context context) {
        if (impl == null) {
            impl = new OpenOppoFactoryImpl(context);
        }
        return impl;
    }
    private OpenOppoFactoryImpl(Context context) {
        this.context = context;
        helper = OppoServcieHelper.getInstance(context);
    }

    @Override
    public void bindWalletService(Context context, final OpenCallBack callBack) {
        // Reports connection state as JSON: an OpenResultBean built with "1" when the service
        // connects and one built with "0" when it disconnects. The context argument is not used;
        // the helper from construction does the binding.
        helper.bindWalletService(new OppoServiceConnectCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("1");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean("0");
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }
        });
    }

    @Override
    public void bindWalletService(Context context, String packageName, OpenCallBack callBack) {

    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
        // Clearing the shared reference after unbinding makes the next getInstance build a new
        // helper instead of reusing the unbound one.
        impl = null;
    }

    @Override
    public void serviceExecute(String methodName, Object[] args, Class<?> responseClss, OpenCallBack callBack) {
        // Pass-through for any remote method; the caller supplies the name, the argument array and
        // the result class directly.
        helper.openExecute(methodName, args, responseClss, callBack);
    }

    @Override
    public void queryCplc(OpenCallBack callBack) {
        // queryCplc takes no arguments, so null is passed as the argument array.
        helper.openExecute("queryCplc", null, QueryOppoCplcResult.class, callBack);
    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // "4020" is the same value getIssueerId returns through OpenUtil.OPEN_OPPO_ISSUEER_ID.
        map.put("issuerID", "4020");
        // Every map-based call in this class wraps the map as the sole element of a one-slot
        // argument array.
        Object[] args0 = new Object[1];
        args0[0] = map;
        helper.openExecute("checkIssueConditions", args0, QueryOppoIssueConditions.class, callBack);
    }

    @Override
    public void checkServiceStatus(String token, String serviceName, OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", "4020");
        // Asks about the service named "deletCardService" and reads the reply as the same
        // QueryOppoIssueConditions type used by checkIssueConditions.
        map.put("serviceID", "deletCardService");
        Object[] args0 = new Object[1];
        args0[0] = map;
        helper.openExecute("checkServiceStatus", args0, QueryOppoIssueConditions.class, callBack);
    }

    @Override
    public void preIssueCard(String issuerId, String spId, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        // spID comes from the fixed literal rather than the spId argument, and orderNo is sent as
        // an empty string.
        map.put("spID", "YOUR_OPPO_SP_ID");
        map.put("orderNo", "");
        //1接入订单信息 2直接下载
        map.put("operation", "1");
        Object[] args0 = new Object[1];
        args0[0] = map;
        helper.openExecute("preIssueCard", args0, QueryOppoIssueConditions.class, callBack);
    }

    @Override
    public void issueCard(String issuerId, String spId, String orderNo, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("orderNo", orderNo);
        // As in preIssueCard, the spId argument is not used; spID is the fixed literal, and
        // orderNo is the caller's value.
        map.put("spID", "YOUR_OPPO_SP_ID");
        //1接入订单信息 2直接下载
        map.put("operation", "1");
        Object[] args0 = new Object[1];
        args0[0] = map;
        helper.openExecute("issueCard", args0, QueryOppoIssueConditions.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(String cardNo, OpenCallBack callBack) {
        // Positional arguments: slot 0 holds the card number and slot 1 the card type, autoboxed
        // to Integer.
        Object[] args0 = new Object[2];
        int cardType = 3;//公交卡
        args0[0] = cardNo;
        args0[1] = cardType;
        helper.openExecute("queryTrafficCardInfo", args0, QueryOppoCardInfoResult.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(int cardType, String cardNo, OpenCallBack callBack) {
        // Same remote call as the two-argument form, but slot 1 carries the caller's card type
        // instead of 3.
        Object[] args0 = new Object[2];
        args0[0] = cardNo;
        args0[1] = cardType;
        helper.openExecute("queryTrafficCardInfo", args0, QueryOppoCardInfoResult.class, callBack);
    }

    @Override
    public void recharge(String issuerId, String orderNo, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("orderNo", orderNo);
        map.put("spID", "YOUR_OPPO_SP_ID");
        //1接入订单信息 2直接下载
        map.put("operation", "1");
        Object[] args0 = new Object[1];
        args0[0] = map;
        // Recharge results are read as QueryOppoCardInfoResult, not as the issue-conditions type
        // that issueCard uses.
        helper.openExecute("recharge", args0, QueryOppoCardInfoResult.class, callBack);
    }

    @Override
    public void deleteCard(String issuerId, String spId, OpenCallBack callBack) {
    }

    @Override
    public void deleteCard(String issuerId, OpenCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("spID", "YOUR_OPPO_SP_ID");
        // Timestamp is the current epoch time in milliseconds, as a decimal string.
        map.put("timestamp", System.currentTimeMillis() + "");
        // The cplc is the one cached in preferences under the manufacturer key; OPEN_MANU_OPPO +
        // "" yields "403".
        map.put("cplc", new AppPreferencesLNT(context).getOpenCplc(OpenUtil.OPEN_MANU_OPPO + ""));
        // The sign string is computed from the map before signData is added, so signData is not
        // part of what is signed. The same map object is completed later in the callback.
        fetchDeleteCardSignature(map, OpenHelperUtil.getDataRankStrForSign(map), callBack);
    }

    /**
     * 获取删卡加签名
     *
     * @param map
     * @param sign
     * @param callBack
     */
    private void fetchDeleteCardSignature(final Map map, String sign, final OpenCallBack callBack) {
        // The backend request takes package name, vendor and cplc from
        // LNTStaticActivity.getCommonParam, not from the map; the map reaches the backend only
        // through the precomputed sign.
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
                    // The returned signStr is added to the map the sign was computed from, and
                    // that map becomes the single argument of the remote deleteCard call. map is
                    // final so the anonymous callback can reach it.
                    map.put("signData", tempResult.signStr);
                    Object[] args0 = new Object[1];
                    args0[0] = map;
                    helper.openExecute("deleteCard", args0, QueryOppoIssueConditions.class, callBack);
                } else if (callBack != null) {
                    // Unlike onError, no resultMsg is set here, so the caller sees only resultCd
                    // "1".
                    OpenResultBean resultBean = new OpenResultBean();
                    resultBean.resultCd = "1";
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }

            @Override
            public void onError(Exception e, String error) {
                // Backend failures are reported with resultCd "1" and the error text as resultMsg;
                // if callBack is null, nothing is reported.
                if (callBack != null) {
                    OpenResultBean resultBean = new OpenResultBean();
                    resultBean.resultCd = "1";
                    resultBean.resultMsg = error;
                    callBack.result(GsonUtilLNT.toGson(resultBean));
                }
            }
        });
    }

    @Override
    public String getIssueerId() {
        return OpenUtil.OPEN_OPPO_ISSUEER_ID;
    }

    @Override
    public String getSpId() {
        // Returns the OpenUtil constant, which equals the spID literal placed in the request maps.
        return OpenUtil.OPEN_OPPO_SP_ID;
    }
}
