/*
 * Turns each card operation of the open-card interface into one HwServiceHelper.openExecute call.
 * Each call carries a service method name, an argument array and the result class the reply is
 * parsed into, and the reply goes straight to the caller's OpenCallBack. One helper is built in
 * the constructor and serves every call. The package name fixed at construction is the one the
 * one-argument bind uses. Issue, pre-issue, recharge and delete all send the same string map built
 * by cardParams; only the order number varies.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.huawei.nfc.sdk.util.HwServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory backed by HwServiceHelper for Huawei Wallet (401), Huawei Health (404) and the kids' watch
 * app (406): the three share one service interface and differ only in the package bound.
 */
public class OpenHwFactoryImpl implements OpenFactoryImpl {
    Context context;
    HwServiceHelper helper;
    /**
     * Set once by the constructor; only the bind overload without a package argument reads it.
     */
    private String packageName;

    public OpenHwFactoryImpl(Context context, String packageName) {
        this.context = context;
        // The helper is created here and never replaced, so binding, unbinding and every
        // openExecute go through this one instance.
        this.helper = new HwServiceHelper(context);
        this.packageName = packageName;
    }

    @Override
    public void bindWalletService(Context context, OpenCallBack callBack) {
        // Binds the package given to the constructor; the context argument is not passed on.
        bindWalletService(context, packageName, callBack);
    }

    @Override
    public void bindWalletService(Context context, String packageName, OpenCallBack callBack) {
        // OpenBindReport wraps the caller's callback, so the bind outcome reaches it through that
        // adapter rather than directly.
        helper.bindWalletService(packageName, new OpenBindReport(callBack));
    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
    }

    @Override
    public void serviceExecute(String methodName, Object[] args, Class<?> responseClss, OpenCallBack callBack) {
        // Passes every argument through unchanged, so the result class must match what the service
        // returns for that method name.
        helper.openExecute(methodName, args, responseClss, callBack);
    }

    @Override
    public void queryCplc(OpenCallBack callBack) {
        // queryCplc takes no arguments, so the argument array is null rather than empty.
        helper.openExecute("queryCplc", null, QueryHwCplcResult.class, callBack);
    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {
        // Uses the fixed issuer and SP ids from OpenUtil, the same ones getIssueerId and getSpId
        // return.
        checkServiceStatus(OpenUtil.OPEN_HW_ISSUEER_ID, OpenUtil.OPEN_HW_SP_ID, callBack);
    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {
        // The no-argument form leads to the three-argument overload through checkIssueConditions,
        // so there is no loop between the two one-argument methods.
        checkIssueConditions(callBack);
    }

    @Override
    public void checkServiceStatus(String issuerId, String spId, OpenCallBack callBack) {
        // The argument array holds only issuerId, and the reply is parsed as
        // QueryHwIssueConditions.
        helper.openExecute("checkIssueCardConditions", new Object[]{issuerId}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void preIssueCard(String issuerId, String spId, OpenCallBack callBack) {
        // A null order number leaves orderNo out of the map, so the service gets only issuerID,
        // spID and operation.
        helper.openExecute("preIssueCard", new Object[]{cardParams(issuerId, spId, null)}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void issueCard(String issuerId, String spId, String orderNo, OpenCallBack callBack) {
        helper.openExecute("issueCard", new Object[]{cardParams(issuerId, spId, orderNo)}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void recharge(String issuerId, String orderNo, OpenCallBack callBack) {
        // Recharge has no spId parameter and always sends OpenUtil's SP id.
        helper.openExecute("recharge", new Object[]{cardParams(issuerId, OpenUtil.OPEN_HW_SP_ID, orderNo)},
                QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(String issuerId, OpenCallBack callBack) {
        // Defaults the data type to 3 and leaves the query to the two-argument form.
        queryTrafficCardInfo(3, issuerId, callBack);
    }

    @Override
    public void queryTrafficCardInfo(int dataType, String issuerId, OpenCallBack callBack) {
        // The order is issuerId then dataType, and dataType is boxed to Integer in the Object
        // array.
        helper.openExecute("queryTrafficCardInfo", new Object[]{issuerId, dataType}, QueryHwCardInfoResult.class, callBack);
    }

    @Override
    public void deleteCard(String issuerId, OpenCallBack callBack) {
        // Falls back to the fixed SP id, like recharge.
        deleteCard(issuerId, OpenUtil.OPEN_HW_SP_ID, callBack);
    }

    @Override
    public void deleteCard(String issuerId, String spId, OpenCallBack callBack) {
        helper.openExecute("deleteCard", new Object[]{cardParams(issuerId, spId, null)}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public String getIssueerId() {
        // Returns the same constant whatever package the factory was built for.
        return OpenUtil.OPEN_HW_ISSUEER_ID;
    }

    @Override
    public String getSpId() {
        return OpenUtil.OPEN_HW_SP_ID;
    }

    /**
     * The keys the Huawei service reads: issuerID, spID, operation 1 (接入订单信息, which OpenOppoFactoryImpl's pre-issue
     * sends without an order too), and orderNo when there is one.
     */
    private Map<String, String> cardParams(String issuerId, String spId, String orderNo) {
        // A new map on every call, so the maps handed to the service for different calls never
        // share state.
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("spID", spId);
        map.put("operation", "1");
        // A null order number means the key is absent, not mapped to null.
        if (orderNo != null) {
            map.put("orderNo", orderNo);
        }
        return map;
    }
}
