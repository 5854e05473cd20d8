/*
 * Requests go to helper.openExecute as a method name, a Map<String, String> of parameters and a
 * result class, with the caller's callback passed through. Card requests start from aid(), which
 * makes a fresh map holding the "aid" key; issue and recharge add "order_no". The method names
 * differ from the Huawei ones, for example getCplc and getCardInfo.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.QueryMeiZuInfoResult;
import com.meizu.mznfcpay.export.service.util.MeizuServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory backed by MeizuServiceHelper (Meizu Pay's bus-card export service). Each request is one
 * request_action with string parameters; the card is named by its AID.
 */
public class OpenMeizuFactoryImpl implements OpenFactoryImpl {
    Context context;
    MeizuServiceHelper helper;
    /**
     * Used as the bind action by the one-argument bindWalletService.
     */
    private String packageName;

    public OpenMeizuFactoryImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        helper = new MeizuServiceHelper(context);
    }

    @Override
    public void bindWalletService(Context context, OpenCallBack callBack) {
        bindWalletService(context, packageName, callBack);
    }

    @Override
    public void bindWalletService(Context context, String action, OpenCallBack callBack) {
        // The string goes to the helper as its bind action; OpenBindReport reports connect as "1"
        // and disconnect as "0".
        helper.bindWalletService(action, new OpenBindReport(callBack));
    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
    }

    /**
     * The Meizu service takes string parameters: a Map in args[0] is passed on as they are.
     */
    @Override
    public void serviceExecute(String method, Object[] args, Class<?> cls, OpenCallBack callBack) {
        // Keys and values become strings through String.valueOf, so {"aid": "X", "n": 5} becomes
        // {"aid": "X", "n": "5"}, and a null value becomes the text "null". Only args[0] is read;
        // with null args or a non-Map first element an empty map is sent, never null.
        Map<String, String> params = new HashMap<>();
        if (args != null && args.length > 0 && args[0] instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[0]).entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        helper.openExecute(method, params, cls, callBack);
    }

    @Override
    public void queryCplc(OpenCallBack callBack) {
        // Null parameters: the service method takes none.
        helper.openExecute("getCplc", null, QueryHwCplcResult.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(String aid, OpenCallBack callBack) {
        helper.openExecute("getCardInfo", aid(aid), QueryMeiZuInfoResult.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(int cardType, String aid, OpenCallBack callBack) {
        // Same request as the two-argument form; only the aid is sent.
        queryTrafficCardInfo(aid, callBack);
    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {
        // OPEN_MEIZU_ISSUEER_ID is sent as the aid.
        helper.openExecute("checkIssueConditions", aid(OpenUtil.OPEN_MEIZU_ISSUEER_ID), QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void issueCard(String aid, String spId, String orderNo, OpenCallBack callBack) {
        Map<String, String> params = aid(aid);
        // The map from aid() is new, so adding order_no cannot leak into other requests; a null
        // orderNo is stored as a null value.
        params.put("order_no", orderNo);
        helper.openExecute("issueCard", params, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void recharge(String aid, String orderNo, OpenCallBack callBack) {
        Map<String, String> params = aid(aid);
        params.put("order_no", orderNo);
        helper.openExecute("recharge", params, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void deleteCard(String aid, OpenCallBack callBack) {
        helper.openExecute("deleteCard", aid(aid), QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void deleteCard(String aid, String spId, OpenCallBack callBack) {
        // Same request as deleteCard(aid, callBack); spId is not sent.
        deleteCard(aid, callBack);
    }

    @Override
    public void preIssueCard(String aid, String spId, OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(String aid, String spId, OpenCallBack callBack) {

    }

    @Override
    public String getIssueerId() {
        return OpenUtil.OPEN_MEIZU_ISSUEER_ID;
    }

    @Override
    public String getSpId() {
        return null;
    }

    /**
     * Returns a mutable HashMap so callers can add keys.
     */
    private static Map<String, String> aid(String aid) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        return params;
    }
}
