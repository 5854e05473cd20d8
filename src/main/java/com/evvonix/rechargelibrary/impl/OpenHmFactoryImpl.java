/*
 * Adapts HmServiceHelper to OpenFactoryImpl. Each query builds a map of string parameters, wraps
 * it as the only element of an Object array and calls helper.openExecute with a remote method name
 * and a result class. The helper reports to the caller's OpenCallBack directly. bindWalletService
 * reports connection state as JSON, and isHwService follows the connect, disconnect and unbind
 * events.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHmCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.xiaomi.hm.health.opensdk.util.HmServiceConnectCallback;
import com.xiaomi.hm.health.opensdk.util.HmServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class OpenHmFactoryImpl implements OpenFactoryImpl {

    private String cplc;
    private String packageName;
    OpenCallBack callBack;
    Context context;
    HmServiceHelper helper;


    public OpenHmFactoryImpl(Context context) {
        this.context = context;
        // One helper is created here and reused by every call, so binding and executing go through
        // the same instance.
        helper = new HmServiceHelper(context);
    }
    
    
    boolean isHwService = false;
    
    @Override
    public String getIssueerId() {
        return null;
    }

    @Override
    public String getSpId() {
        return null;
    }

    @Override
    public void checkServiceStatus(OpenCallBack callBack) {

    }

    @Override
    public void bindWalletService(Context context, final OpenCallBack callBack) {
        // The callback receives an OpenResultBean with "1" on connect and "0" on disconnect,
        // serialized by GsonUtilLNT; with a null callBack, only isHwService changes.
        helper.bindWalletService(new HmServiceConnectCallback() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                isHwService = false;
                if (callBack!= null) {
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                 isHwService = true;
                if (callBack!= null) {
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
                }
            }
        });
    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
        isHwService = false;
    }

    @Override
    public void serviceExecute(String method, Object[] objects, Class<?> cls, OpenCallBack callBack) {
        // Passed straight through, so the caller chooses the remote method name, the arguments and
        // the result type.
        helper.openExecute(method, objects, cls,callBack);
    }

    @Override
    public void queryTrafficCardInfo(String aid, OpenCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        Object[] objArray = new Object[]{params};
        helper.openExecute("queryCardInfo", objArray, QueryHmCardInfoResult.class,callBack);

    }

    /**
     * cardType is not put into the request, so this overload sends the same queryCardInfo call as
     * the single-argument version.
     */
    @Override
    public void queryTrafficCardInfo(int cardType, String aid, OpenCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        Object[] objArray = new Object[]{params};
        helper.openExecute("queryCardInfo", objArray, QueryHmCardInfoResult.class,callBack);
        
    }

    /**
     * Sends only the aid to the remote deleteCard and reads the reply as QueryHwIssueConditions,
     * the same as the three-argument variant.
     */
    @Override
    public void deleteCard(String aid, OpenCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        Object[] objArray = new Object[]{params};
        helper.openExecute("deleteCard", objArray, QueryHwIssueConditions.class,callBack);
        
    }

    @Override
    public void queryCplc(final OpenCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // A fixed aid is sent with the getSeId call, and the reply is read as QueryHwCplcResult.
        params.put("aid", "A0000006320101055800022058100101");
        Object[] objArray = new Object[]{params};
        helper.openExecute("getSeId", objArray, QueryHwCplcResult.class, callBack);

    }

    @Override
    public void recharge(String s, String s1, OpenCallBack callBack) {

    }

    @Override
    public void issueCard(String token, String serviceName, String serviceId, OpenCallBack callBack) {
    }

    @Override
    public void preIssueCard(String serviceName, String serviceId, OpenCallBack callBack) {

    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {
    }

    @Override
    public void deleteCard(String token, String serviceName, OpenCallBack callBack) {
        // token is sent as cardType and serviceName as businessId, and this app's own package name
        // is sent as spId.
        Map<String, String> params = new HashMap<>();
        params.put("cardType", token);
        params.put("spId", context.getPackageName());
        params.put("businessId", serviceName);
        Object[] objArray = new Object[]{params};
        helper.openExecute("deleteCard", objArray, QueryHwIssueConditions.class,callBack);
    }

    @Override
    public void checkServiceStatus(String serviceName, String serviceId, OpenCallBack callBack) {

    }

    @Override
    public void bindWalletService(Context context, String spId, OpenCallBack callBack) {

    }

}
