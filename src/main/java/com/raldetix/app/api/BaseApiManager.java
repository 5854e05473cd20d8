/*
 * Sends the app's backend requests through xUtils and turns JSON replies into BaseCallBack events.
 * exeArray, exeNonArray and exeUpload serialize a data object to a JSON body, which getParams or
 * getUpLoadParams attach as the "body" parameter. getHeartParams then adds a "header" HTTP header
 * built by getBaseHeaderBean, holding user, token and device fields plus an MD5 sign of that same
 * body. baseExecute checks the network and the block settings before posting, while exeDownLoad
 * follows the same build path into baseDownLoadExecute, which fetches with GET to a save path. One
 * shared instance holds the context, Gson, preferences and block state for all callers, and
 * getBaseHeaderBean re-reads the block flag every time request params are built.
 */
package com.raldetix.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.bean.BaseData;
import com.raldetix.bean.BaseData4List;
import com.raldetix.bean.BaseHeaderBean;
import com.raldetix.bean.BaseResultData;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.MD5;
import com.raldetix.util.NetWorkUtilLNP;
import com.raldetix.util.StringUtilLNP;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseApiManager {
    /**
     * Written inside the lock and read outside it in getInstance; volatile makes a thread that
     * sees a non-null reference also see the fully constructed fields.
     */
    private static volatile BaseApiManager uniqueInstance = null;
    private Gson gson;
    /**
     * Context from the first getInstance call, kept for the singleton's lifetime and used for the
     * network check, preferences, token clearing and the login screen; contexts passed to later
     * calls are ignored.
     */
    private Context mActivity;
    //---为true时拦截所有接口请求
    private boolean isBlackList = false;
    /**
     * Checked in baseExecute with blackFunc.contains(path), so a request is refused when its
     * trimmed path occurs anywhere inside this string; an empty string blocks nothing. Only the
     * constructor and setBlackFunc change it.
     */
    private String blackFunc = "";
    private AppPreferences pref;

    /**
     * Loads both block settings once, keyed by the user id current at creation; afterwards only
     * isBlackList is refreshed, by getBaseHeaderBean.
     */
    private BaseApiManager(Context context) {
        this.mActivity = context;
        gson = new Gson();
        pref = new AppPreferences(mActivity);
        GlobalVal val = GlobalVal.getGlobalVal(mActivity);
        isBlackList = pref.getIsBlackList(val.getUserId());
        blackFunc = pref.getBlackFunc(val.getUserId());
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static BaseApiManager getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (BaseApiManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new BaseApiManager(context);
                }
            }
        }
        return uniqueInstance;
    }


    /**
     * 数据请求
     *
     * @param params       请求参数对象
     * @param isArray      是否数组
     * @param cls          实体类的 class
     * @param baseCallBack 回调
     */
    @SuppressWarnings("unused")
    public void baseExecute(RequestParams params, final boolean isArray, final Class<?> cls, final BaseCallBack baseCallBack) {
        // onStart is delivered before the network and block checks, so a request refused locally
        // still gets onStart, then onError and onFinal.
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }

        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                BaseResultData baseResultData = null;
                try {
                    // Only the envelope is parsed first, to read code and isShowMsg; malformed
                    // JSON leaves baseResultData null, no branch below fires, and the caller
                    // receives only onFinal from onFinished.
                    baseResultData = gson.fromJson(result, BaseResultData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 0 takes this path: the reply is parsed a second time into BaseData4List or
                // BaseData with cls as the data type, and getData plus getMsg go to onMsgComplete
                // as an Object the caller must cast.
                if (baseResultData != null && baseResultData.getCode() == 0) {
                    if (baseCallBack != null) {
                        if (isArray) {
                            BaseData4List baseData4List = null;
                            try {
                                baseData4List = BaseData4List.fromJson(result, cls);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (baseData4List != null) {
                                baseCallBack.onMsgComplete(baseData4List.getData(), baseData4List.getMsg());
                            } else {
                                // A list reply that fails the second parse goes straight to
                                // onFinal, with no error callback.
                                baseCallBack.onFinal();
                            }

                        } else {
                            BaseData baseData = null;
                            try {
                                baseData = BaseData.fromJson(result, cls);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (baseData != null) {
                                baseCallBack.onMsgComplete(baseData.getData(), baseData.getMsg());
                            } else {
                                // A single-object reply that fails the second parse gets no
                                // callback here; the caller still receives onFinal from
                                // onFinished.
                                return;
                            }
                        }
                    }
                } else {
                    if (baseResultData != null && baseResultData.getCode() != 0) {
                        // For codes -3, -4 and -5 the token is cleared, the refreshed GlobalVal is
                        // posted on EventBus so listeners see the cleared state, and the login
                        // screen is opened; the error is still reported to the callback below.
                        if (baseResultData.getCode() == -3 || baseResultData.getCode() == -4 || baseResultData.getCode() == -5) {
                            GlobalVal.clearToken(mActivity);
                            EventBus.getInstatnce().post(new Event.GlobalValEvent(GlobalVal.getGlobalVal(mActivity)));
                            StaticActivity.LoginLNP(mActivity, null);
                        }
                        if (baseCallBack != null) {
                            // Both onError overloads are called for every non-zero code, the
                            // three-argument one adding the code as a string (-4 becomes "-4");
                            // isShowMsg decides whether the server's msg or an empty string is
                            // passed, so callers can show text only when it is non-empty.
                            if (baseResultData.isShowMsg()) {
                                baseCallBack.onError(null, baseResultData.getMsg());
                                baseCallBack.onError(null, baseResultData.getMsg(), baseResultData.getCode() + "");
                            } else {
                                baseCallBack.onError(null, "");
                                baseCallBack.onError(null, "", baseResultData.getCode() + "");
                            }
                        }
                    }
                }
            }

            @SuppressWarnings("unused")
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures ignore ex and report one fixed text through onResult and the
                // two-argument onError; the three-argument onError is not called, so no code
                // reaches the caller.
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
                // onFinal comes from here for every request that was actually posted, after its
                // success or error callback.
                if (baseCallBack != null) {
                    baseCallBack.onFinal();
                }
            }

        };

        // A network state of 0 stops the request before posting; no xUtils callback will follow,
        // so onFinal is sent here explicitly.
        if (NetWorkUtilLNP.getNetworkState(mActivity) == 0) {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }
            return;
        }

        String func = params.getUri();
        // 去掉地址前缀，只保留接口路径
        if (func != null && func.length() > 24) {
            // The cut is a fixed 24 characters, so the result is a path only when the base address
            // has exactly that length; a 30-character URI keeps its last 6 characters, and a URI
            // of 24 characters or fewer is compared whole.
            func = func.substring(24, func.length());
        }
        // With the all-requests flag set, nothing is posted and the caller gets an empty error
        // message plus onFinal; for requests built by exeArray, exeNonArray or exeUpload, the flag
        // was just refreshed from preferences by getBaseHeaderBean.
        if (isBlackList) {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "");
                baseCallBack.onFinal();
            }
        } else {
            // The trimmed path is searched for inside blackFunc, not the other way round: with
            // blackFunc "a/b,c/d" the path "c/d" is blocked, and so is any path that is a
            // substring of it, such as "b".
            if (!StringUtilLNP.isEmpty(blackFunc) && blackFunc.contains(func)) {
                if (baseCallBack != null) {
                    baseCallBack.onError(null, "");
                    baseCallBack.onFinal();
                }
                return;
            }
            // Posts asynchronously; the outcome arrives later through the callback built above.
            x.http().post(params, callback);
        }


    }


    /**
     * 文件下载请求
     *
     * @param params
     * @param baseCallBack
     */
    @SuppressWarnings("unused")
    public void baseDownLoadExecute(RequestParams params, final BaseCallBack baseCallBack) {
        // Same outline as baseExecute but without reply parsing or block checks: the downloaded
        // File goes to onResultFile, and start, waiting and progress events are ignored.
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }
        Callback.ProgressCallback callback = new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {

                if (baseCallBack != null) {
                    baseCallBack.onResultFile(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Passes ex.getMessage(), which can be null, to onResult and the two-argument
                // onError.
                if (baseCallBack != null) {
                    baseCallBack.onResult(ex.getMessage());
                    baseCallBack.onError(null, ex.getMessage());
                }
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onWaiting() {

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


        // Checked after onStart, as in baseExecute; onFinal is sent here because no xUtils
        // callback will follow.
        if (NetWorkUtilLNP.getNetworkState(mActivity) == 0) {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }
            return;
        }

        // Uses GET, unlike the POST in baseExecute, and saves to the path set by
        // getDownLoadParams.
        x.http().get(params, callback);
    }

    /**
     * 构造头部参数
     *
     * @return RequestParams对象
     */
    private <T> RequestParams getHeartParams(String func, String body) {
        // func becomes the request URL, and the header JSON travels as one HTTP header named
        // "header". Its sign is derived from body, so the body passed here must be the exact
        // string later sent as the "body" parameter.
        RequestParams params = new RequestParams(func);
        BaseHeaderBean headerBean = getBaseHeaderBean(mActivity, body);
        String header = GsonUtil.toGson(headerBean);
        params.setHeader("header", header);
        return params;
    }

    /**
     * Reads GlobalVal fresh on each call, so a changed token or user id applies to the next
     * request. Latitude and longitude are always 0.0, type and apptype are fixed strings, and
     * phoneuid is the IMEI followed directly by the SIM number.
     */
    public BaseHeaderBean getBaseHeaderBean(Context context, String body) {
        GlobalVal globalVal = GlobalVal.getGlobalVal(context);
        BaseHeaderBean headerBean = new BaseHeaderBean();
        headerBean.setLat(0.0);
        headerBean.setLng(0.0);
        headerBean.setType("And");
        headerBean.setUserId(globalVal.getUserId());
        headerBean.setUsername(globalVal.getLoginName());
        headerBean.setVersionCode(AppUtilLNP.getAppVersionCode(context) + "");
        headerBean.setToken(globalVal.getToken());
        headerBean.setPhoneuid(AppUtilLNP.getIMEI(context) + AppUtilLNP.getSimNumber(context));
        headerBean.setPhonebrand(AppUtilLNP.getBrand(context));
        headerBean.setPhonemodel(AppUtilLNP.getModel(context));
        headerBean.setApptype("3");
        // Side effect: refreshes the all-requests flag from preferences for the current user, so a
        // value set through setBlackList lasts only until the next header is built.
        isBlackList = pref.getIsBlackList(globalVal.getUserId());
        // The sign covers only body and a fixed key, not the header fields: it is the upper-cased
        // MD5 string of "body=" + body + "&key=" + key.
        String sign = "body=" + body + "&key=YOUR_SIGN_KEY";
        headerBean.setSign(MD5.GetMD5Code(sign).toUpperCase());
        return headerBean;
    }

    /**
     * Returns a query string "header=...&body=..." with both parts URL-encoded as UTF-8, so the
     * signed header can go in a URL instead of an HTTP header; data that is null or equal to ""
     * gives an empty body. Encoding failure would leave the empty string, but Java always supports
     * UTF-8.
     */
    public <T> String getImageHeaderUrl(Context context, T data) {
        String body = "";
        if (data != null && !data.equals("")) {
            body = GsonUtil.toGson(data);
        }
        BaseHeaderBean headerBean = getBaseHeaderBean(context, body);
        String header = GsonUtil.toGson(headerBean);
        String imageHeaderUrl = "";
        try {
            imageHeaderUrl = "header=" + URLEncoder.encode(header, "utf-8") + "&body=" + URLEncoder.encode(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imageHeaderUrl;
    }

    /**
     * 构造参数
     *
     * @param data 参数实体类对象
     * @return RequestParams对象
     */
    private <T> RequestParams getParams(String func, T data) {
        // Data that is null or equal to "" yields an empty body; anything else is serialized to
        // JSON once, so the signed header and the "body" parameter carry the same text.
        String body = "";
        if (data != null && !data.equals("")) {
            body = GsonUtil.toGson(data);
        }
        RequestParams params = getHeartParams(func, body);
        params.addParameter("body", body);
        return params;
    }

    /**
     * 构造参数
     *
     * @param data 参数实体类对象
     * @return RequestParams对象
     */
    private <T> RequestParams getUpLoadParams(String func, T data, File f) {
        String body = "";
        if (data != null && !data.equals("")) {
            body = GsonUtil.toGson(data);
        }
        RequestParams params = getHeartParams(func, body);
        params.addParameter("body", body);
        // Multipart is switched on so the "body" field and the file part named "file" go in one
        // POST.
        params.setMultipart(true);
        params.addBodyParameter("file", f);

        return params;
    }

    /**
     * 构造下载参数
     *
     * @param func 接口地址
     * @param data 参数实体类对象
     * @param path 保存路径
     * @return RequestParams对象
     */
    private <T> RequestParams getDownLoadParams(String func, T data, String path) {
        String body = "";
        if (data != null && !data.equals("")) {
            body = GsonUtil.toGson(data);
        }
        RequestParams params = getHeartParams(func, body);
        params.addParameter("body", body);
        // Sends the same signed header and body as other requests, but the result is a file saved
        // under path rather than parsed JSON.
        params.setAutoRename(true);
        params.setSaveFilePath(path);
        return params;
    }

    /**
     * @param func         接口方法名
     * @param data         参数实体类对象
     * @param cls          单位列实体类 class
     * @param baseCallBack 回调
     */
    @SuppressWarnings("all")
    public <T> void exeArray(String func, T data, Class<?> cls, BaseCallBack baseCallBack) {
        // isArray true makes baseExecute parse the reply with BaseData4List, so cls is the element
        // type and onMsgComplete receives the list from getData.
        RequestParams params = getParams(func, data);
        baseExecute(params, true, cls, baseCallBack);
    }

    /**
     * @param func         接口方法名
     * @param data         参数实体类对象
     * @param cls          单位列实体类 class
     * @param baseCallBack 回调
     */
    @SuppressWarnings("all")
    public <T> void exeNonArray(String func, T data, Class<?> cls, BaseCallBack baseCallBack) {
        // isArray false: the reply is parsed with BaseData and cls is the type of the single data
        // object.
        RequestParams params = getParams(func, data);
        baseExecute(params, false, cls, baseCallBack);
    }

    /**
     * 文件上传请求
     *
     * @param func
     * @param data
     * @param f
     * @param cls
     * @param baseCallBack
     * @param <T>
     */
    public <T> void exeUpload(String func, T data, File f, Class<?> cls, BaseCallBack baseCallBack) {
        // Parsed like exeNonArray, so the upload reply's data is one cls object.
        RequestParams params = getUpLoadParams(func, data, f);
        baseExecute(params, false, cls, baseCallBack);
    }

    /**
     * 文件下载请求
     *
     * @param func
     * @param data
     * @param path
     * @param baseCallBack
     * @param <T>
     */
    public <T> void exeDownLoad(String func, T data, String path, BaseCallBack baseCallBack) {
        // Takes no result class: success delivers the saved File through onResultFile, never
        // onMsgComplete.
        RequestParams params = getDownLoadParams(func, data, path);
        baseDownLoadExecute(params, baseCallBack);
    }

    /**
     * Takes effect at once in baseExecute, but getBaseHeaderBean overwrites it from preferences
     * the next time request params are built.
     */
    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }

    /**
     * Kept until the next call, because after construction nothing re-reads it from preferences.
     */
    public void setBlackFunc(String blackFunc) {
        this.blackFunc = blackFunc;
    }
}
