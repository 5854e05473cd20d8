/*
 * Maps each OpenFactoryImpl operation onto one XmcdServiceHelper created in the constructor and
 * shared by every call, so binding, executing and unbinding all go through that one helper.
 * Binding reports through the given OpenCallBack with the JSON of an OpenResultBean: "1" when the
 * service connects, "0" when it disconnects. Each card operation builds one String-keyed map,
 * wraps it as a one-element Object array and passes it to helper.openExecute with a remote method
 * name and the class the reply is mapped into. The reply reaches the caller's OpenCallBack, not a
 * return value.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCplcResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.QueryXmcdInfoResult;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.xiaomi.wearable.nfc.opensdk.util.XmcdServiceConnectCallback;
import com.xiaomi.wearable.nfc.opensdk.util.XmcdServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class OpenXmCDFactoryImpl implements OpenFactoryImpl{
    /**
     * Used for getPackageName(), which fills the spId entry of every request map except the
     * one-argument deleteCard.
     */
    Context context;
    XmcdServiceHelper helper;
    OpenCallBack callBack;
    /**
     * Target handed to the helper by the two-argument bindWalletService; the one-argument
     * constructor fixes a default, the other takes it from the caller.
     */
    private String packageName;

    /**
     * Builds its own helper from the given context and uses the built-in default package as the
     * binding target.
     */
    public OpenXmCDFactoryImpl(Context context){
        this.context=context;
        helper=new XmcdServiceHelper(context);
        packageName="com.xiaomi.wearable";
    }
    /**
     * Same as the other constructor, but the binding target package comes from the caller.
     */
    public OpenXmCDFactoryImpl(Context context,String packageName){
        this.context=context;
        helper=new XmcdServiceHelper(context);
        this.packageName=packageName;
    }
    /**
     * Binds to the stored packageName. If callBack is null, both connect and disconnect events are
     * dropped, and the caller gets no word of the binding.
     */
    @Override
    public void bindWalletService(Context context, final OpenCallBack callBack) {
        helper.bindWalletService(packageName, new XmcdServiceConnectCallback()  {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                if(callBack!=null){
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if(callBack!=null){
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
                }
            }
        });
    }

    /**
     * Reports connect and disconnect the same way as the overload above, but the helper gets the
     * caller's serviceAction string instead of packageName.
     */
    @Override
    public void bindWalletService(Context context, String serviceAction, final OpenCallBack callBack) {
        helper.bindWalletService(serviceAction, new XmcdServiceConnectCallback()  {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                if(callBack!=null){
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if(callBack!=null){
                    callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
                }
            }
        });
    }

    @Override
    public void unbindWalletService() {
        helper.unbindWalletService();
    }

    /**
     * Generic pass-through: the caller names the remote method and the reply class. Every named
     * operation below is a fixed use of this same openExecute call.
     */
    @Override
    public void serviceExecute(String methodName, Object[] parameters, Class<?> callbackClazz, OpenCallBack callback) {
        helper.openExecute(methodName, parameters, callbackClazz, callback);
    }

    /**
     * Asks the remote "getSeId" method with a fixed cardType and this app's package as spId; the
     * reply is mapped into QueryHwCplcResult.
     */
    @Override
    public void queryCplc(OpenCallBack callBack) {
        Map<String, Object> param = new HashMap();
        param.put("cardType", "LNT_MOT_GUANGZHOU");
        param.put("spId",context.getPackageName());
        Object[] objects = {param};
        helper.openExecute("getSeId", objects, QueryHwCplcResult.class,callBack);
    }

    @Override
    public void checkIssueConditions(OpenCallBack callBack) {

    }

    /**
     * Fixed form of the three-argument overload below: cardType "t_lnt_lnt_gzt" and actionType
     * "RETURN".
     */
    @Override
    public void checkServiceStatus(OpenCallBack callBack) {
        Map<String, Object> param = new HashMap();
        param.put("cardType", "t_lnt_lnt_gzt");
        param.put("spId",context.getPackageName());
        param.put("actionType","RETURN");

        Object[] objects = {param};
        helper.openExecute("getServiceStatus", objects, QueryHwIssueConditions.class,callBack);
    }
    /**
     * actionTypeHW is sent under the key "actionType"; spId is always this app's package name.
     */
    @Override
    public void checkServiceStatus(String cardType,String actionTypeHW,OpenCallBack callBack) {
        Map<String, Object> param = new HashMap();
        param.put("cardType", cardType);
        param.put("spId",context.getPackageName());
        param.put("actionType",actionTypeHW);

        Object[] objects = {param};
        helper.openExecute("getServiceStatus", objects, QueryHwIssueConditions.class,callBack);
    }
    /**
     * operationType is the String "1", not an int, so a caller swapping in another value should
     * keep it a String to match.
     */
    @Override
    public void preIssueCard(String cardType,String cityCode, OpenCallBack callBack) {
        Map<String, Object> param = new HashMap();
        param.put("cardType", cardType);
        param.put("spId",context.getPackageName());
        param.put("operationType", "1");
        param.put("cityCode", cityCode);

        Object[] objects = {param};
        helper.openExecute("preIssueCard", objects, QueryHwIssueConditions.class,callBack);
    }

    /**
     * Same map as preIssueCard plus businessId, which is taken from cardSeqId; both decode the
     * reply as QueryHwIssueConditions.
     */
    @Override
    public void issueCard(String cardType,String cityCode,String cardSeqId, OpenCallBack callBack) {
        Map<String, Object> param = new HashMap();
        param.put("cardType", cardType);
        param.put("businessId", cardSeqId);
        param.put("spId",context.getPackageName());
        param.put("operationType", "1");
        param.put("cityCode", cityCode);

        Object[] objects = {param};
        helper.openExecute("issueCard", objects, QueryHwIssueConditions.class,callBack);
    }

    /**
     * Sends dataType as the Integer 3 and adds skipUpdate=true. The dataType overload below sends
     * neither default, so the two calls differ in more than dataType.
     */
    @Override
    public void queryTrafficCardInfo(String aid, OpenCallBack callBack) {
        Map<String,Object> map=new HashMap<>();
        map.put("cardType",aid);
        map.put("spId",context.getPackageName());
        map.put("dataType",3);
        map.put("skipUpdate",true);
        Object[] objects={map};
        helper.openExecute("queryCardInfo", objects, QueryXmcdInfoResult.class,callBack);
    }

    /**
     * dataType is boxed as an Integer here, while OpenXmFactoryImpl sends it as a String.
     */
    @Override
    public void queryTrafficCardInfo(int dataType,String aid, OpenCallBack callBack) {
        Map<String,Object> map=new HashMap<>();
        map.put("cardType",aid);
        map.put("spId",context.getPackageName());
        map.put("dataType",dataType);
        Object[] objects={map};
        helper.openExecute("queryCardInfo", objects, QueryXmcdInfoResult.class,callBack);
    }

    /**
     * The aid argument goes under the "cardType" key, and cardSeqId goes under "businessId".
     */
    @Override
    public void recharge(String aid,String cardSeqId, OpenCallBack callBack) {
        Map<String,Object> map=new HashMap<>();
        map.put("cardType",aid);
        map.put("businessId",cardSeqId);
        map.put("spId",context.getPackageName());
        Object[] objects={map};
        helper.openExecute("recharge", objects, QueryHwIssueConditions.class,callBack);
    }

    /**
     * The map holds only an "aid" key, with no cardType or spId, unlike the two-argument overload
     * below.
     */
    @Override
    public void deleteCard(String aid, OpenCallBack callBack) {
        Map<String,Object> map=new HashMap<>();
        map.put("aid",aid);
        Object[] objects={map};
        helper.openExecute("deleteCard", objects, QueryHwIssueConditions.class,callBack);
    }
    /**
     * Uses the same key layout as recharge: aid as cardType, cardSeqId as businessId, plus spId.
     */
    @Override
    public void deleteCard(String aid,String cardSeqId, OpenCallBack callBack) {
        Map<String,Object> map=new HashMap<>();
        map.put("cardType",aid);
        map.put("spId",context.getPackageName());
        map.put("businessId",cardSeqId);
        Object[] objects={map};
        helper.openExecute("deleteCard", objects, QueryHwIssueConditions.class,callBack);
    }

    /**
     * Returns null; the spId values sent in requests come from context.getPackageName() instead.
     */
    @Override
    public String getSpId() {
        return null;
    }

    @Override
    public String getIssueerId() {
        return null;
    }

}
