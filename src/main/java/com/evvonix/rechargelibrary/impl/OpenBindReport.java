/*
 * Because it implements all three vendor callback interfaces, one instance can be handed to
 * whichever helper binds. Each event builds a fresh OpenResultBean and serialises it with
 * GsonUtilLNT, so callers receive a JSON string to parse.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.ComponentName;
import android.os.IBinder;

import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.huawei.nfc.sdk.util.HwServiceConnectCallback;
import com.meizu.mznfcpay.export.service.util.MeiZuServiceConnectCallback;
import com.oppo.nfc.sdk.util.OppoServiceConnectCallback;

/**
 * The factories' bind report for the Huawei, HeyTap and Meizu helpers: connected reports resultCd "1",
 * disconnected "0", to the caller's OpenCallBack (none: nothing is reported).
 */
class OpenBindReport implements HwServiceConnectCallback, OppoServiceConnectCallback, MeiZuServiceConnectCallback {

    /**
     * May be null; each event checks it before reporting, so a bind without a callback still
     * works.
     */
    private final OpenCallBack callBack;

    OpenBindReport(OpenCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (callBack != null) {
            callBack.result(GsonUtilLNT.toGson(new OpenResultBean("1")));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (callBack != null) {
            callBack.result(GsonUtilLNT.toGson(new OpenResultBean("0")));
        }
    }
}
