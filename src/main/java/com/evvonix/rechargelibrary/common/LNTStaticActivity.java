/*
 * Builds request parameters for the LNTApiImpl service calls from stored preferences and caches
 * the replies back into AppPreferencesLNT as JSON. The open-model code (a string such as "403") is
 * the shared key: it picks both the cplc read from preferences and the numeric mobileVendor string
 * sent with a request, using one fixed table of twelve pairs that recurs in several methods. The
 * network helpers are fire-and-forget: each builds a param, issues one call, and on reply either
 * stores the Gson-serialised payload or hands it to the listener, then signals success or failure.
 * getOpenPayTypeList relies on getCommonParam, so the open model and cplc must already be in
 * preferences before it runs.
 */
package com.evvonix.rechargelibrary.common;

import android.content.Context;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.FetchPayTypeListParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenIssuerIdListParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchPayTypeListResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableOpenBleResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenIssuerIdListResult;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.LNTOnLoadResultListener;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;

import java.util.List;

/**
 * Holds only static helpers and no fields, so every call re-reads preferences and creates a fresh
 * LNTApiImpl; nothing is cached between calls.
 */
public class LNTStaticActivity {
    // 获取开通城市列表
    public static void getAvailableCity(final Context context, final String model, final LNTOnLoadFinishListener listener) {
        ILNTApi recharge = new LNTApiImpl(context);
        GetAvailableCityParam param = new GetAvailableCityParam();
        param.packageName = context.getPackageName();
        // The vendor and cplc sent here come from the stored open model, not from the model
        // argument, which is used only as the storage key for the reply.
        AppPreferencesLNT preferences = new AppPreferencesLNT(context);
        String openModel = preferences.getOpenModel();
        String vendor = "";
        // A switch on a String throws NullPointerException if getOpenModel returns null; an
        // unmatched code leaves vendor as "" and param.cplc untouched. Example: stored "505" reads
        // getOpenCplc("505") and sends mobileVendor "8".
        switch (openModel) {
            case "401":
                param.cplc = preferences.getOpenCplc("401");
                vendor = "1";
                break;
            case "403":
                param.cplc = preferences.getOpenCplc("403");
                vendor = "2";
                break;
            case "402":
                param.cplc = preferences.getOpenCplc("402");
                vendor = "3";
                break;
            case "405":
                param.cplc = preferences.getOpenCplc("405");
                vendor = "4";
                break;
            case "503":
                param.cplc = preferences.getOpenCplc("503");
                vendor = "5";
                break;
            case "501":
                param.cplc = preferences.getOpenCplc("501");
                vendor = "6";
                break;
            case "504":
                param.cplc = preferences.getOpenCplc("504");
                vendor = "7";
                break;
            case "505":
                param.cplc = preferences.getOpenCplc("505");
                vendor = "8";
                break;
            case "406":
                param.cplc = preferences.getOpenCplc("406");
                vendor = "9";
                break;
            case "407":
                param.cplc = preferences.getOpenCplc("407");
                vendor = "10";
                break;
            case "506":
                param.cplc = preferences.getOpenCplc("506");
                vendor = "11";
                break;
            case "408":
                param.cplc = preferences.getOpenCplc("408");
                vendor = "12";
                break;
        }
        param.mobileVendor = vendor;

        // The reply arrives through the callback after this method has returned, so callers must
        // wait for the listener rather than read preferences right after the call.
        recharge.getAvailableCity(param, GetAvailableCityResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String id) {
                // The response is cast to List, not to GetAvailableCityResult, so the API layer is
                // expected to deliver the parsed list itself; any other type throws
                // ClassCastException inside the callback.
                List data = (List) response;
                AppPreferencesLNT preferences = new AppPreferencesLNT(context);
                // Stored per model, so lists fetched for different models do not overwrite each
                // other.
                preferences.setGetAvailableCity(GsonUtilLNT.toGson(data), model);
                // The listener is optional; a null listener just means the cached result is
                // written with no notification.
                if (listener != null) { listener.onSuccess(); }
            }

            @Override
            public void onError(Exception e, String headMessage) {
                // The exception and head message are discarded, so the listener only learns that
                // the call failed, not why.
                if (listener != null) { listener.onFail(); }
            }
        });
    }

    // 获取 AvailableOpenBle 列表并保存到本地
    public static void getAvailableOpenBle(final Context context, final LNTOnLoadFinishListener listener) {
        ILNTApi recharge = new LNTApiImpl(context);
        // Only packageName is set; unlike getAvailableCity, no vendor or cplc goes with this
        // request.
        GetAvailableCityParam param = new GetAvailableCityParam();
        param.packageName = context.getPackageName();

        recharge.getAvailableOpenBle(param, GetAvailableOpenBleResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String id) {
                List data = (List) response;
                AppPreferencesLNT preferences = new AppPreferencesLNT(context);
                // Stored without a model key, so each successful call replaces the previous list.
                preferences.setGetAvailableOpenBle(GsonUtilLNT.toGson(data));
                if (listener != null) { listener.onSuccess(); }
            }

            @Override
            public void onError(Exception e, String headMessage) {
                if (listener != null) { listener.onFail(); }
            }
        });
    }

    //获取包名信息、手机厂商、卡序列号。（一般是app本地存储）
    public static GetAvailableCityParam getCommonParam(Context context) {
        // Same field-building as getAvailableCity's request, but returned instead of sent, so
        // other helpers can copy the three fields into their own param types.
        GetAvailableCityParam result = new GetAvailableCityParam();
        // A failing getPackageName is swallowed and packageName keeps whatever default the new
        // param holds; the remaining fields are still filled.
        try { result.packageName = context.getPackageName(); } catch (Exception e) {  }
        AppPreferencesLNT preferences = new AppPreferencesLNT(context);
        String openModel = preferences.getOpenModel();
        String vendor = "";
        // Identical table to the request switch in getAvailableCity; an unknown or empty stored
        // model yields mobileVendor "" and no cplc, and a null one throws.
        switch (openModel) {
            case "401":
                result.cplc = preferences.getOpenCplc("401");
                vendor = "1";
                break;
            case "403":
                result.cplc = preferences.getOpenCplc("403");
                vendor = "2";
                break;
            case "402":
                result.cplc = preferences.getOpenCplc("402");
                vendor = "3";
                break;
            case "405":
                result.cplc = preferences.getOpenCplc("405");
                vendor = "4";
                break;
            case "503":
                result.cplc = preferences.getOpenCplc("503");
                vendor = "5";
                break;
            case "501":
                result.cplc = preferences.getOpenCplc("501");
                vendor = "6";
                break;
            case "504":
                result.cplc = preferences.getOpenCplc("504");
                vendor = "7";
                break;
            case "505":
                result.cplc = preferences.getOpenCplc("505");
                vendor = "8";
                break;
            case "406":
                result.cplc = preferences.getOpenCplc("406");
                vendor = "9";
                break;
            case "407":
                result.cplc = preferences.getOpenCplc("407");
                vendor = "10";
                break;
            case "506":
                result.cplc = preferences.getOpenCplc("506");
                vendor = "11";
                break;
            case "408":
                result.cplc = preferences.getOpenCplc("408");
                vendor = "12";
                break;
        }
        // Set after the switch so the unmatched case still writes "" rather than leaving the field
        // unset.
        result.mobileVendor = vendor;

        return  result;
    }

    // 获取开启支付列表
    public static void getOpenPayTypeList(final Context context, final String transType, final LNTOnLoadFinishListener listener) {
        FetchPayTypeListParam param = new FetchPayTypeListParam();
        param.transType = transType;
        // Uses the one-argument overload, so vendor and cplc follow the model saved in
        // preferences, not a caller-chosen one.
        GetAvailableCityParam commonParam = getCommonParam(context);
        param.packageName = commonParam.packageName;
        param.mobileVendor = commonParam.mobileVendor;
        param.cplc = commonParam.cplc;

        ILNTApi recharge = new LNTApiImpl(context);
        recharge.openFetchPayTypeList(param, FetchPayTypeListResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String id) {
                // Unlike the city calls, the response is the result object itself and the list is
                // taken from its data field.
                FetchPayTypeListResult data = (FetchPayTypeListResult) response;
                AppPreferencesLNT preferences = new AppPreferencesLNT(context);
                // Stored per transaction type; a null reply skips the write but still falls
                // through to report success.
                if (data != null) { preferences.setOpenPayTypeList(GsonUtilLNT.toGson(data.data), transType);}
                if (listener != null) { listener.onSuccess(); }
            }
            @Override
            public void onError(Exception e, String headMessage) {
                if (listener != null) { listener.onFail(); }
            }
        });
    }

    // 获取发卡方列表
    public static void getIssuerIdList(final Context context, final String openModel, final LNTOnLoadResultListener listener) {
        OpenIssuerIdListParam param = new OpenIssuerIdListParam();
        // Only mobileVendor is set here, from the caller's openModel rather than preferences; an
        // unknown code leaves it unset and the call still goes out.
        switch (openModel) {
            case "401":
                param.mobileVendor = "1";
                break;
            case "403":
                param.mobileVendor = "2";
                break;
            case "402":
                param.mobileVendor = "3";
                break;
            case "405":
                param.mobileVendor = "4";
                break;
            case "503":
                param.mobileVendor = "5";
                break;
            case "501":
                param.mobileVendor = "6";
                break;
            case "504":
                param.mobileVendor = "7";
                break;
            case "505":
                param.mobileVendor = "8";
                break;
            case "406":
                param.mobileVendor = "9";
                break;
            case "407":
                param.mobileVendor = "10";
                break;
            case "506":
                param.mobileVendor = "11";
                break;
            case "408":
                param.mobileVendor = "12";
                break;
        }

        ILNTApi recharge = new LNTApiImpl(context);
        recharge.openIssuerIdList(param, OpenIssuerIdListResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object response, String id) {
                OpenIssuerIdListResult data = (OpenIssuerIdListResult) response;
                // The issuer list is not cached; it is serialised to JSON and passed straight to
                // the listener, so the caller owns storing it.
                String json = GsonUtilLNT.toGson(data.cardInfoList);
                if (listener != null) { listener.onSuccess(json); }
            }

            @Override
            public void onError(Exception e, String headMessage) {
                // Failure carries no payload or error detail, matching the other helpers.
                if (listener != null) { listener.onFail(); }
            }
        });
    }


    // 根据第三方编号返回对应应用的包名
    public static String parsePackageNameFromThirdNum(int thirdNum) {
        String packageName;
        // Keys on an int, unlike the string codes elsewhere, and covers only four of the codes in
        // the vendor table.
        switch (thirdNum) {
            case 501:
                packageName = "com.huami.watch.hmwatchmanager";
                break;
            case 503:
                packageName = "com.xiaomi.wearable";
                break;
            case 504:
                packageName = "com.vivo.health";
                break;
            case 505:
                packageName = "com.heytap.health";
                break;
            // Any other number, including the remaining open-model codes, returns "" rather than
            // null, so callers should test for emptiness.
            default:
                packageName = "";
                break;
        }
        return packageName;
    }

    //根据openModel映射转换mobileVendor类型
    public static String parseVendor(String openModel) {
        String vendor = "";
        // Pure lookup with the same pairs as the request switches but no preference access;
        // example "406" returns "9". A null argument throws NullPointerException.
        switch (openModel) {
            case "401":
                vendor = "1";
                break;
            case "403":
                vendor = "2";
                break;
            case "402":
                vendor = "3";
                break;
            case "405":
                vendor = "4";
                break;
            case "503":
                vendor = "5";
                break;
            case "501":
                vendor = "6";
                break;
            case "504":
                vendor = "7";
                break;
            case "505":
                vendor = "8";
                break;
            case "406":
                vendor = "9";
                break;
            case "407":
                vendor = "10";
                break;
            case "506":
                vendor = "11";
                break;
            case "408":
                vendor = "12";
                break;
        }

        // Returns "" for any code outside the table, so an empty result means the model was not
        // recognised.
        return vendor;
    }

    //根据mobileVendor类型映射转换openModel
    public static String parseMobileVendor(String mobileVendor) {
        String openModel = "";
        // Inverse of parseVendor for "1" to "12", so parseMobileVendor(parseVendor("402")) gives
        // back "402". Null input throws NullPointerException at the switch.
        switch (mobileVendor) {
            case "1":
                openModel = "401";
                break;
            case "2":
                openModel = "403";
                break;
            case "3":
                openModel = "402";
                break;
            case "4":
                openModel = "405";
                break;
            case "5":
                openModel = "503";
                break;
            case "6":
                openModel = "501";
                break;
            case "7":
                openModel = "504";
                break;
            case "8":
                openModel = "505";
                break;
            case "9":
                openModel = "406";
                break;
            case "10":
                openModel = "407";
                break;
            case "11":
                openModel = "506";
                break;
            case "12":
                openModel = "408";
                break;
            // This pair has no counterpart in parseVendor, so parseVendor("507") returns "" and
            // the round trip does not hold for "13".
            case "13":
                openModel = "507";
                break;
        }

        // Unrecognised vendor strings map to "", mirroring parseVendor.
        return openModel;
    }

    //获取包名信息、手机厂商、卡序列号。（一般是app本地存储）
    public static GetAvailableCityParam getCommonParam(Context context, String openModel) {
        // Same result as the one-argument overload except the open model comes from the caller, so
        // a param can be built for a model other than the stored one.
        GetAvailableCityParam result = new GetAvailableCityParam();
        try { result.packageName = context.getPackageName(); } catch (Exception e) {  }
        AppPreferencesLNT preferences = new AppPreferencesLNT(context);
        String vendor = "";
        // Only the cplc saved under the given model is read; for "401" that is getOpenCplc("401")
        // with mobileVendor "1". An unknown model yields mobileVendor "" and no cplc.
        switch (openModel) {
            case "401":
                result.cplc = preferences.getOpenCplc("401");
                vendor = "1";
                break;
            case "403":
                result.cplc = preferences.getOpenCplc("403");
                vendor = "2";
                break;
            case "402":
                result.cplc = preferences.getOpenCplc("402");
                vendor = "3";
                break;
            case "405":
                result.cplc = preferences.getOpenCplc("405");
                vendor = "4";
                break;
            case "503":
                result.cplc = preferences.getOpenCplc("503");
                vendor = "5";
                break;
            case "501":
                result.cplc = preferences.getOpenCplc("501");
                vendor = "6";
                break;
            case "504":
                result.cplc = preferences.getOpenCplc("504");
                vendor = "7";
                break;
            case "505":
                result.cplc = preferences.getOpenCplc("505");
                vendor = "8";
                break;
            case "406":
                result.cplc = preferences.getOpenCplc("406");
                vendor = "9";
                break;
            case "407":
                result.cplc = preferences.getOpenCplc("407");
                vendor = "10";
                break;
            case "506":
                result.cplc = preferences.getOpenCplc("506");
                vendor = "11";
                break;
            case "408":
                result.cplc = preferences.getOpenCplc("408");
                vendor = "12";
                break;
        }
        // Written after the switch so an unmatched model always sends an empty vendor string
        // instead of leaving the field unset.
        result.mobileVendor = vendor;

        return  result;
    }




}
