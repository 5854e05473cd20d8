/*
 * Drives wallet operations for one manufacturer code. The constructor obtains the matching
 * implementation from OpenFactory, and task1 binds its wallet service and records the outcome in
 * isServiceConnect. test2 reads that flag, so task1's callback must have fired before test2 acts.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

import java.util.HashMap;
import java.util.Map;

public class OpenTask {
    OpenFactoryImpl impl;
    Context context;
    boolean isServiceConnect = false;
    private String cplc;

    public OpenTask(int manu, Context context) {
        impl = OpenFactory.getOpenFactory(manu,context);
        this.context = context;
    }

    public void task1() {
        impl.bindWalletService(context, new OpenCallBack() {
            @Override
            public void result(String resultStr) {
                OpenResultBean resultBean = GsonUtilLNT.fromGson(resultStr, OpenResultBean.class);
                // The flag becomes true only when the JSON parses to a bean whose resultCd equals
                // "0"; a null parse or any other code sets it false.
                if (resultBean != null && resultBean.resultCd.equals("0")) {
                    isServiceConnect = true;

                } else {
                    isServiceConnect = false;
                }
            }
        });
    }

    public void test2() {
        if (isServiceConnect) {
            Map<String, String> map = new HashMap<>();
            map.put("issuerID", OpenUtil.OPEN_HW_ISSUEER_ID);
            map.put("serviceID", OpenUtil.OPEN_HW_SP_ID);
            Object[] args0 = new Object[1];
            args0[0] = map;
        }
    }

    public String getCplc() {
        return cplc;
    }

    public void test3() {

    }
}
