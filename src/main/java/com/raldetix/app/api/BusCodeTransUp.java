/*
 * Posts a YctCommonRequest as a raw JSON body to one fixed endpoint and maps the TransUpResultData
 * reply onto BaseCallBack. exeNonArray builds the params with getHeartParams and hands them to
 * baseExecute, which checks the network and posts through xUtils. Unlike BaseApiManager, it adds
 * no signed header, applies no block settings, and each instance keeps its own context.
 */
package com.raldetix.app.api;

import android.content.Context;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.google.gson.Gson;
import com.raldetix.bean.TransUpResultData;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.NetWorkUtilLNP;
import com.evvonix.rechargelibrary.util.buscode.YctCommonRequest;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BusCodeTransUp {

    /**
     * Resolved once when the class loads: DomainLNT.base receives a default base address and the
     * fixed path is appended, and being static final the value never changes afterwards.
     */
    public static final String YCT_TRAN_URL = DomainLNT.base("http://203.0.113.10:7539") + "/yctapp/gbqr/inner";
    public static final String TERMINAL_NO = "5820000100010001";
    public static final String SYNC_TIME = "gbqr.term.synctime";
    public static final String PUB_KEY = "gbqr.term.pubkey";
    public static final String TRANS_UP = "gbqr.term.localtransup";

    private Gson gson;
    private Context mActivity;
    private AppPreferences pref;


    public BusCodeTransUp(Context context) {
        this.mActivity = context;
        gson = new Gson();
        pref = new AppPreferences(mActivity);
    }


    /**
     * 数据请求
     *
     * @param params       请求参数对象
     * @param baseCallBack 回调
     */
    @SuppressWarnings("unused")
    public void baseExecute(RequestParams params, final BaseCallBack baseCallBack) {
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }

        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                TransUpResultData upResultData = null;
                try {
                    upResultData = gson.fromJson(result, TransUpResultData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply counts as parsed only if result_code is present. "0" sends result_code
                // itself to onMsgComplete as the data object, with err_msg; any other code goes to
                // both onError overloads; a missing code or bad JSON gives only the two-argument
                // onError with a fixed parse-error text.
                if (upResultData != null && upResultData.result_code != null) {
                    if (upResultData.result_code.equals("0")) {
                        if (baseCallBack != null) {
                            baseCallBack.onMsgComplete(upResultData.result_code, upResultData.err_msg);
                        }
                    } else {
                        if (baseCallBack != null) {
                            baseCallBack.onError(null, upResultData.err_msg);
                            baseCallBack.onError(null, upResultData.err_msg, upResultData.result_code + "");
                        }
                    }

                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError(null, "数据解析错误");
                    }
                }
            }

            @SuppressWarnings("unused")
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures get one fixed message through onResult and the two-argument
                // onError, with no code.
                if (baseCallBack != null) {
                    baseCallBack.onResult("网络链接不可用，请稍后重试");
                    baseCallBack.onError(null, "网络链接不可用，请稍后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (baseCallBack != null) {
                    baseCallBack.onFinal();
                }
            }

        };

        // State 0 stops the request before posting, and onFinal is sent here because onFinished
        // will not run.
        if (NetWorkUtilLNP.getNetworkState(mActivity) == 0) {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }
            return;
        }
        x.http().post(params, callback);
    }

    /**
     * 构造头部参数
     *
     * @return RequestParams对象
     */
    private RequestParams getHeartParams(YctCommonRequest request) {
        RequestParams params = new RequestParams(YCT_TRAN_URL);
        // The serialized request is the entire JSON request body, not a form field as in
        // BaseApiManager.
        params.setAsJsonContent(true);
        params.setBodyContent(GsonUtil.toGson(request));
        return params;
    }

    /**
     * 发送请求
     *
     * @param request 参数实体类对象
     */
    @SuppressWarnings("all")
    public void exeNonArray(YctCommonRequest request, BaseCallBack baseCallBack) {
        RequestParams params = getHeartParams(request);
        baseExecute(params, baseCallBack);
    }

}
