/*
 * The bound package is fixed to com.heytap.health at construction. Card operations pack their
 * parameters into one map, passed as args[0] of helper.openExecute under the keys issuerID, spID,
 * orderNo and dataType, with the result class chosen per call. Binding goes through
 * OpenBindReport, which reports "1" on connect and "0" on disconnect.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.oppo.nfc.sdk.util.OppoCDServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter that runs the watch's card operations (HeyTap Health, com.heytap.health) through
 * OppoCDServiceHelper. Every outcome reaches OpenCallBack as an OpenResultBean JSON string.
 */
public class OpenOppoCDFactoryImpl implements OpenFactoryImpl {
    Context context;
    OppoCDServiceHelper helper;
    /**
     * Always com.heytap.health; only the three-argument bindWalletService can name another
     * package.
     */
    private String packageName;

    public OpenOppoCDFactoryImpl(Context context) {
        this.context = context;
        this.packageName = "com.heytap.health";
        helper = new OppoCDServiceHelper(context);
    }

    @Override
    public void bindWalletService(Context context, OpenCallBack callBack) {
        bindWalletService(context, packageName, callBack);
    }

    @Override
    public void bindWalletService(Context context, String packageName, OpenCallBack callBack) {
        helper.bindWalletService(packageName, new OpenBindReport(callBack));
    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
    }

    @Override
    public void serviceExecute(String service, Object[] args, Class<?> cls, OpenCallBack openCallBack) {
        // Pass-through for service calls not wrapped here; args go to the helper unchanged.
        helper.openExecute(service, args, cls, openCallBack);
    }

    @Override
    public void queryCplc(OpenCallBack callBack) {
        // Null args: queryCplc takes no parameters.
        helper.openExecute("queryCplc", null, QueryHwCplcResult.class, callBack);
    }

    @Override
    public void queryTrafficCardInfo(String issuerId, OpenCallBack callBack) {
        // Defaults the data type to 15, where the Huawei factory uses 3.
        queryTrafficCardInfo(15, issuerId, callBack);
    }

    @Override
    public void queryTrafficCardInfo(int type, String issuerId, OpenCallBack callBack) {
        // The helper calls queryTrafficCardInfo(issuerID, dataType) with these two entries.
        Map<Object, Object> map = new HashMap<>();
        // Map<Object, Object> because dataType goes in as a boxed Integer while issuerID is a
        // String.
        map.put("issuerID", issuerId);
        map.put("dataType", type);
        helper.openExecute("queryTrafficCardInfo", new Object[]{map}, QueryHwCardInfoResult.class, callBack);
    }

    @Override
    public void issueCard(String issuerId, String spId, String orderNo, OpenCallBack callBack) {
        // A new map per call; a null orderNo or spId is still put as a key with a null value.
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("spID", spId);
        map.put("orderNo", orderNo);
        // Results are read as QueryHwIssueConditions, the same class the Huawei factory uses.
        helper.openExecute("issueCard", new Object[]{map}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void deleteCard(String issuerId, OpenCallBack callBack) {
        // With no spId given, the host app's own package name is sent as spID.
        deleteCard(issuerId, context.getPackageName(), callBack);
    }

    @Override
    public void deleteCard(String issuerId, String spId, OpenCallBack callBack) {
        // Only issuerID and spID are sent, with no orderNo key.
        Map<String, String> map = new HashMap<>();
        map.put("issuerID", issuerId);
        map.put("spID", spId);
        helper.openExecute("deleteCard", new Object[]{map}, QueryHwIssueConditions.class, callBack);
    }

    @Override
    public void preIssueCard(String issuerId, String spId, OpenCallBack callBack) {

    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {

    }

    @Override
    public void checkServiceStatus(String issuerId, String spId, OpenCallBack callBack) {

    }

    @Override
    public void recharge(String issuerId, String orderNo, OpenCallBack callBack) {

    }

    @Override
    public String getIssueerId() {
        return null;
    }

    @Override
    public String getSpId() {
        return null;
    }
}
