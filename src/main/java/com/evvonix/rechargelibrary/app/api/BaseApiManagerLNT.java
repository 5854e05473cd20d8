/*
 * Sends JSON POST requests through xUtils and turns the replies into calls on a BaseCallBackLNT.
 * The exe* entry points each build a RequestParams with a matching builder, then hand it to one of
 * three executors: baseExecute for plain replies, nationStandardExecute for replies carrying an
 * encrypted payload, and demoExecute for the raw reply text. Every builder attaches a "header"
 * header, made by getBaseHeaderBean from GlobalValLNT and device data and signed over the exact
 * body string. Each request calls onStart first, then success or error callbacks, then onFinal,
 * also when no network is found. One instance, with its first Context and Gson, is shared by all
 * calls.
 */
package com.evvonix.rechargelibrary.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.evvonix.rechargelibrary.bean.BaseData;
import com.evvonix.rechargelibrary.bean.BaseData4List;
import com.evvonix.rechargelibrary.bean.BaseHeaderBean;
import com.evvonix.rechargelibrary.bean.BaseResultData;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.BaseNationalStandardParam;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.pref.GlobalValLNT;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.NetWorkUtilLNT;
import com.evvonix.rechargelibrary.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseApiManagerLNT {
    private Context mActivity;// 上下文
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile BaseApiManagerLNT uniqueInstance;
    /**
     * One Gson, shared by every callback created here, used only to read the BaseResultData
     * envelope.
     */
    private Gson gson;

    private BaseApiManagerLNT(Context context) {
        this.mActivity = context;
        gson = new Gson();
    }

    /**
     * The Context passed on the first call is kept for the life of the singleton. Contexts passed
     * on later calls are ignored, so network checks, LoginUtil.userSync and header building all
     * use that first one.
     */
    public static BaseApiManagerLNT getInstance(Context activity) {
        if (uniqueInstance == null) {
            synchronized (BaseApiManagerLNT.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new BaseApiManagerLNT(activity);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Sent through onError whenever the reply cannot be read as JSON or its payload cannot be
     * turned into the target type.
     */
    private static final String PARSE_ERROR = "数据解析失败，请稍后重试";

    /**
     * 基础请求处理
     *
     * @param params       xUtils 请求参数
     * @param isArray      是否为数组类型
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 请求返回值回调
     */
    public void baseExecute(RequestParams params, final boolean isArray, final Class<?> typeOfT,
                            final BaseCallBackLNT baseCallBack) {
        // onStart fires before the network check, so even the offline path below pairs it with
        // onFinal.
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResultData result = null;

                try {
                    // Parse exceptions are swallowed and leave result null, and a null result
                    // falls to the last branch, which reports PARSE_ERROR.
                    result = gson.fromJson(s, BaseResultData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A code of 0 is the only case that reaches onMsgComplete. If no callback is
                // given, the reply is dropped here without parsing the payload.
                if (result != null && result.getCode() == 0) {
                    if (baseCallBack == null) {
                        return;
                    }

                    // isArray picks the wrapper: BaseData4List when data is a list of typeOfT,
                    // BaseData when it is a single typeOfT. Both pass getData() and getMsg() on.
                    if (isArray) {

                        BaseData4List resultData = null;
                        try {
                            resultData = BaseData4List.fromJson(s, typeOfT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultData == null) {
                            baseCallBack.onError(null, PARSE_ERROR);
                            return;
                        }
                        baseCallBack.onMsgComplete(resultData.getData(), resultData.getMsg());


                    } else {

                        BaseData resultData = null;
                        try {
                            resultData = BaseData.fromJson(s, typeOfT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultData == null) {
                            baseCallBack.onError(null, PARSE_ERROR);
                            return;
                        }
                        baseCallBack.onMsgComplete(resultData.getData(), resultData.getMsg());

                    }

                } else if (result != null && result
                        .getCode() != 0) {

                    // For codes -3, -4 or -5, and only when LNTReData.apptype is "2", a user sync
                    // runs with the stored phone before the error reaches the caller. Any other
                    // nonzero code, for example -1, goes straight to the callbacks.
                    if ((result
                            .getCode() == -3
                            || result
                            .getCode() == -4
                            || result
                            .getCode() == -5) && LNTReData.apptype.equals("2")) {
                        LoginUtil.userSync(mActivity, GlobalValLNT.getGlobalVal(mActivity).getPhone(), null);
                    }
                    if (baseCallBack != null) {
                        // Both onError overloads are called for one failure, the second also
                        // carrying the code as text. When isShowMsg is false the message is
                        // replaced by "", so the server text is hidden from the caller.
                        if (result.isShowMsg()) {
                            baseCallBack.onError(null, result.getMsg());
                            baseCallBack.onError(null, result.getMsg(), result.getCode() + "");
                        } else {
                            baseCallBack.onError(null, "");
                            baseCallBack.onError(null, "", result.getCode() + "");
                        }
                    }
                } else if (baseCallBack != null) {
                    // Reached when the envelope could not be parsed at all, so result is null.
                    baseCallBack.onError(null, PARSE_ERROR);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport failures pass the throwable's message to onResult and then to onError.
                // getMessage may be null, and that null is passed on as is.
                if (baseCallBack != null) {
                    baseCallBack.onResult(throwable.getMessage());
                    baseCallBack.onError(null, throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

                // xUtils calls onFinished after success or error, so onFinal always comes after
                // the outcome callbacks.
                if (baseCallBack != null) {
                    baseCallBack.onFinal();
                }
            }
        };
        // A state of 0 is treated as offline. The request is then never sent, and the callback
        // gets the offline message and onFinal at once.
        if (NetWorkUtilLNT.getNetworkState(mActivity) != 0) {
            x.http().post(params, callback);
        } else {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }

        }

    }


    /**
     * 国标请求处理
     *
     * @param params       xUtils 请求参数
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 请求返回值回调
     */
    public void nationStandardExecute(RequestParams params, final Class<?> typeOfT,
                                      final BaseCallBackLNT baseCallBack) {
        // Error handling and the envelope check are the same as in baseExecute. Only a code-0
        // reply differs: its data is encrypted and is decrypted before parsing.
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResultData result = null;

                try {
                    result = gson.fromJson(s, BaseResultData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && result.getCode() == 0) {
                    if (baseCallBack == null) {
                        return;
                    }


                    BaseData resultData = null;
                    try {
                        // The envelope's data is always read as BaseNationalStandardParam, and
                        // typeOfT is applied only after decryption.
                        resultData = BaseData.fromJson(s, BaseNationalStandardParam.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultData == null) {
                        baseCallBack.onError(null, PARSE_ERROR);
                        return;
                    }
                    Object object = null;
                    try {
                        // The cast, the decryption and the final parse all sit in one try block. A
                        // null data field, a bad ciphertext or a type mismatch therefore each
                        // leave object null and end in PARSE_ERROR.
                        BaseNationalStandardParam responseParam = (BaseNationalStandardParam) resultData.getData();
                        String tjiaMi = responseParam.timestamp;//时间戳
                        String jiaMiStr = responseParam.data;//密文
                        // The reply's own timestamp is the first argument to
                        // nationalStandardAnalyze, with the ciphertext as the second. The plain
                        // text it returns is parsed into typeOfT.
                        object = GsonUtilLNT.fromGson(LntCzPacketAnalyze.nationalStandardAnalyze(tjiaMi, jiaMiStr), typeOfT);
                    } catch (Exception e) {
                        // 解密或解析失败时在下方回调错误
                        e.printStackTrace();
                    }

                    if (object == null) {
                        baseCallBack.onError(null, PARSE_ERROR);
                        return;
                    }
                    baseCallBack.onMsgComplete(object, resultData.getMsg());


                } else if (result != null && result
                        .getCode() != 0) {

                    // The same sync rule and error dispatch as baseExecute, applied to a nonzero
                    // envelope code.
                    if ((result
                            .getCode() == -3
                            || result
                            .getCode() == -4
                            || result
                            .getCode() == -5) && LNTReData.apptype.equals("2")) {
                        LoginUtil.userSync(mActivity, GlobalValLNT.getGlobalVal(mActivity).getPhone(), null);
                    }
                    if (baseCallBack != null) {
                        if (result.isShowMsg()) {
                            baseCallBack.onError(null, result.getMsg());
                            baseCallBack.onError(null, result.getMsg(), result.getCode() + "");
                        } else {
                            baseCallBack.onError(null, "");
                            baseCallBack.onError(null, "", result.getCode() + "");
                        }
                    }
                } else if (baseCallBack != null) {
                    baseCallBack.onError(null, PARSE_ERROR);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (baseCallBack != null) {
                    baseCallBack.onResult(throwable.getMessage());
                    baseCallBack.onError(null, throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

                if (baseCallBack != null) {
                    baseCallBack.onFinal();
                }
            }
        };
        if (NetWorkUtilLNT.getNetworkState(mActivity) != 0) {
            x.http().post(params, callback);
        } else {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }

        }

    }


    /**
     * 请求例子：直接回调原始响应内容
     */
    public void demoExecute(RequestParams params, final boolean isArray, final Class<?> typeOfT,
                            final BaseCallBackLNT baseCallBack) {
        if (baseCallBack != null) {
            baseCallBack.onStart();
        }
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (baseCallBack != null) {
                    // The raw reply string is passed as both data and message, with no envelope
                    // parsing and no code check, so server-side errors arrive here as success.
                    baseCallBack.onMsgComplete(s, s);

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (baseCallBack != null) {
                    baseCallBack.onResult(throwable.getMessage());
                    baseCallBack.onError(null, throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

                if (baseCallBack != null) {
                    baseCallBack.onFinal();
                }
            }
        };

        if (NetWorkUtilLNT.getNetworkState(mActivity) != 0) {
            x.http().post(params, callback);
        } else {
            if (baseCallBack != null) {
                baseCallBack.onError(null, "无法连接服务器，请检查网络设置");
                baseCallBack.onFinal();
            }

        }
    }

    /**
     * 请求参数
     *
     * @param url  地址
     * @param body 字符类型的内容请使用 String body=""
     * @param <T>  泛型对象
     * @return RequestParams 返回请求参数对象
     */

    private <T> RequestParams getHeartParams(String url, String body) {

        // Both Accept and Content-Type are set to JSON. The body is still sent the way each caller
        // chooses, as a "body" parameter or as raw content.
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Accept", "application/json");
        requestParams.addHeader("Content-Type", "application/json");
        // The header is signed over the same body string the caller later sends. Any change to the
        // body after this point makes the sign no longer match.
        requestParams.setHeader("header", GsonUtilLNT.toGson(getBaseHeaderBean(mActivity, body)));

        return requestParams;

    }

    /**
     * Builds a fresh header on every call from the current GlobalValLNT values, so user id, login
     * name and token reflect the latest stored login. Latitude and longitude are always 0, and
     * type and apptype are fixed.
     */
    public static BaseHeaderBean getBaseHeaderBean(Context mActivity, String body) {
        BaseHeaderBean baseHeaderBean = new BaseHeaderBean();
        GlobalValLNT globalVal = GlobalValLNT.getGlobalVal(mActivity);
        baseHeaderBean.setLat(0d);
        baseHeaderBean.setLng(0d);
        baseHeaderBean.setType("And");
        baseHeaderBean.setUserId(globalVal.getUserId());
        baseHeaderBean.setUsername(globalVal.getLoginName());
        baseHeaderBean.setVersionCode(LNTReData.versionCode + "");
        baseHeaderBean.setToken(globalVal.getToken());
        // The phone id is the IMEI followed directly by the SIM number, with no separator.
        baseHeaderBean.setPhoneuid(AppUtilLNT.getIMEI(mActivity) + AppUtilLNT.getSimNumber(mActivity));
        baseHeaderBean.setPhonebrand(AppUtilLNT.getBrand(mActivity));
        baseHeaderBean.setPhonemodel(AppUtilLNT.getModel(mActivity));
        baseHeaderBean.setApptype("2");
        // The sign is the uppercase MD5 of "body=" + body + "&key=" + the key. For an empty body
        // the hashed text starts "body=&key=".
        baseHeaderBean.setSign(MD5LNT.GetMD5Code("body=" + body + "&key=YOUR_APP_KEY").toUpperCase());
        return baseHeaderBean;
    }

    public static <T> String getImageHeaderUrl(Context mActivity, T object) {
        String body = "";

        // A null object or one equal to "" leaves the body as "", so no request ever sends the
        // JSON text "null" or a quoted empty string.
        if (object != null && !object.equals("")) {
            body = GsonUtilLNT.toGson(object);
        }
        String result = "";
        BaseHeaderBean baseHeaderBean = getBaseHeaderBean(mActivity, body);
        try {
            // Builds a query string of two URL-encoded values, header and body, for image URLs
            // instead of RequestParams. If the encoding fails, the method returns "".
            result = "header=" + URLEncoder.encode(GsonUtilLNT.toGson(baseHeaderBean), "UTF-8") + "&" + "body=" + URLEncoder.encode(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;

    }


    /**
     * 请求参数
     *
     * @param url    地址
     * @param object 带请求的对象
     * @param <T>    泛型对象
     * @return RequestParams 返回请求参数对象
     */
    private <T> RequestParams getParams(String url, T object) {
        String body = "";

        // A null object and "" both give an empty body, and that empty body is still signed and
        // sent.
        if (object != null && !object.equals("")) {
            body = GsonUtilLNT.toGson(object);
        }
        // The body is fixed before the header is built, because the sign inside the header covers
        // this exact string.
        RequestParams requestParams = getHeartParams(url, body);

        // Here the JSON is sent as a form-style "body" parameter, not as raw request content.
        requestParams.addParameter("body", body);

        // The default HTTPS socket factory is set whenever the URL text contains "https" anywhere,
        // not only in its scheme.
        if (url != null && url.contains("https")) {
            requestParams.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return requestParams;

    }

    /**
     * 国标请求参数
     *
     * @param url    地址
     * @param object 带请求的对象
     * @param <T>    泛型对象
     * @return RequestParams 返回请求参数对象
     */
    private <T> RequestParams getNationalStandardParams(String url, T object) {
        //国标put数据
        BaseNationalStandardParam nationalStandardParam = new BaseNationalStandardParam();
        // The current time in milliseconds, as a decimal string, is both sent as timestamp and
        // used as the encryption input. The server therefore gets exactly the value used to
        // encrypt.
        String tjiaMi = new Date().getTime() + "";
        nationalStandardParam.timestamp = tjiaMi;
        // With a null or "" object, data stays unset and only the timestamp is sent. If encryption
        // fails, data is null.
        if (object != null && !object.equals("")) {
            String body = GsonUtilLNT.toGson(object);
            //加密后的data
            nationalStandardParam.data = encrypByNationalStandard(tjiaMi, body);

        }

        // The wrapper, not the plain object, is serialized and signed, so the sign covers the
        // ciphertext and timestamp.
        String body = GsonUtilLNT.toGson(nationalStandardParam);
        RequestParams requestParams = getHeartParams(url, body);

        // Unlike getParams, this builder sets no SSL socket factory for https URLs.
        requestParams.addParameter("body", body);
        return requestParams;

    }

    /**
     * 请求例子参数
     *
     * @param url    地址
     * @param object 带请求的对象
     * @param <T>    泛型对象
     * @return RequestParams 返回请求参数对象
     */
    private <T> RequestParams getDemoParams(String url, T object) {
        String body = "";

        if (object != null && !object.equals("")) {
            body = GsonUtilLNT.toGson(object);
        }
        RequestParams requestParams = getHeartParams(url, body);

        // The JSON is sent as the raw request body, not as a "body" parameter.
        requestParams.setBodyContent(body);

        if (url != null && url.contains("https")) {
            requestParams.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return requestParams;

    }

    /**
     * 国标加密，失败时返回 null
     */
    private String encrypByNationalStandard(String sign, String content) {
        String result;
        try {
            // The plain text is encoded, encrypted with the timestamp, and the fourth element of
            // the returned array is encoded again. Any exception in these steps returns null,
            // which leaves the request data empty.
            String mingStr = EncryptionUtil.encodeStr(content);
            String ECB = Util.encrypt(sign, mingStr)[3];
            result = EncryptionUtil.encodeStr(ECB);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private <T> RequestParams getUpLoadParams(String url, T object, File file) {
        String body = "";

        if (object != null && !object.equals("")) {
            body = GsonUtilLNT.toGson(object);
        }
        RequestParams requestParams = getHeartParams(url, body);

        requestParams.addParameter("body", body);
        // Multipart mode puts the body parameter and the "file" part into one form. The header
        // sign still covers only the JSON body, not the file.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("file", file);

        return requestParams;

    }

    /**
     * 数组结果请求
     *
     * @param url          地址
     * @param object       带请求的对象
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 处理返回消息
     * @param <T>          泛型对象
     */
    public <T> void exeArray(String url, T object, Class<?> typeOfT, final BaseCallBackLNT baseCallBack) {
        // The reply data is expected as a list of typeOfT.
        baseExecute(getParams(url, object), true, typeOfT, baseCallBack);
    }

    /**
     * 非数组结果请求
     *
     * @param url          地址
     * @param object       带请求的对象
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 处理返回消息
     * @param <T>          泛型对象
     */
    public <T> void exeNonArray(String url, T object, Class<?> typeOfT, final BaseCallBackLNT baseCallBack) {
        // The reply data is expected as a single typeOfT.
        baseExecute(getParams(url, object), false, typeOfT, baseCallBack);
    }

    /**
     * 请求例子
     *
     * @param url          地址
     * @param object       带请求的对象
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 处理返回消息
     * @param <T>          泛型对象
     */
    public <T> void exeDemo(String url, T object, Class<?> typeOfT, final BaseCallBackLNT baseCallBack) {
        // isArray and typeOfT are handed on, but demoExecute passes the raw reply text, so typeOfT
        // has no effect on the result.
        demoExecute(getDemoParams(url, object), false, typeOfT, baseCallBack);
    }

    /**
     * 上传文件
     *
     * @param url          地址
     * @param object       带请求的对象
     * @param file         上传的文件
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 处理返回消息
     * @param <T>          泛型对象
     */
    public <T> void exeUpload(String url, T object, File file, Class<?> typeOfT, final BaseCallBackLNT baseCallBack) {
        // The upload reply is parsed like a non-array reply into typeOfT.
        baseExecute(getUpLoadParams(url, object, file), false, typeOfT, baseCallBack);
    }

    /**
     * 国标请求
     *
     * @param url          地址
     * @param object       带请求的对象
     * @param typeOfT      解析的目标类型
     * @param baseCallBack 处理返回消息
     * @param <T>          泛型对象
     */
    public <T> void exeNationalStandard(String url, T object, Class<?> typeOfT, final BaseCallBackLNT baseCallBack) {
        // The object is encrypted on the way out, and the reply is decrypted and parsed into
        // typeOfT on the way back.
        nationStandardExecute(getNationalStandardParams(url, object), typeOfT, baseCallBack);
    }

}
