/*
 * Builds one SOAP 1.1 request whose only argument is a JSON request envelope carrying a
 * Base64-encoded JSON body, sends it, and returns the first property of the reply as a string. The
 * integer resource debug chooses between the test and production namespace, endpoint, pid and
 * secret. A null body or request JSON, or any exception during the call itself, ends in a null
 * return, which callers treat as no data.
 */
package com.raldetix.util;

import android.content.Context;
import android.util.Log;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.raldetix.R;

import java.util.HashMap;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用WebService类
 * 
 */
public class CallWebService {

    public static String callWebService(Context context, String method, HashMap<String, Object> parmList, int timeout) {
        // A value of 0 selects the *_test resources and any other integer selects production; a
        // non-numeric resource throws here, outside the try below, so it does not become a null
        // return.
        int debug = Integer.parseInt(context.getResources().getString(R.string.debug));
        // 设置跳转的命令空间
        String nameSpace = context.getResources().getString(debug == 0 ? R.string.name_space_test : R.string.name_space);
        // SOAP服务方法URL
        String endPort = DomainLNT.base(context.getResources().getString(
                debug == 0 ? R.string.wsdl_test : R.string.wsdl));
        String pid = context.getResources().getString(
                debug == 0 ? R.string.pid_test : R.string.pid);
        String secret = context.getResources().getString(
                debug == 0 ? R.string.secret_test : R.string.secret);
        // 调用的方法名称
        String methodName = context.getResources().getString(R.string.method_get_message);
        // Only the production endpoint gets the method name appended, so a base "X" becomes "X/"
        // plus the method name.
        if (debug != 0) {
            endPort = endPort + "/" + methodName;
        }
        Log.i("LNT", "CallWebService endPort = " + endPort);
        // webService 方法名称
        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        // 设置参数
        String bodyJson = JsonUtil.getBodyJson(parmList);
        LogUtil.i(bodyJson);
        if (bodyJson != null) {
            // The request JSON carries the body Base64-encoded from the platform's default charset
            // bytes.
            bodyJson = Base64.encode(bodyJson.getBytes());
            String requestJson = JsonUtil.createRequestJson(pid, secret, method, bodyJson);
            LogUtil.i(requestJson);
            if (requestJson != null) {
                // The whole request JSON goes as the single SOAP property named arg0.
                soapObject.addProperty("arg0",
                        requestJson);
                // 设置信息(注意Wsdl协议版本)
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = soapObject;
                envelope.dotNet = false;
                envelope.setOutputSoapObject(soapObject);
                HttpTransportSE httpTransportSE = new HttpTransportSE(endPort, timeout);
                // A positive timeout is passed to the transport; zero or negative, such as the -1
                // default of CallWebServiceAsyncTask, uses the transport's own default.
                if (timeout > 0) {
                    httpTransportSE = new HttpTransportSE(endPort, timeout);
                } else {
                    httpTransportSE = new HttpTransportSE(endPort);
                }

                // Any exception here, whether from the transport, the cast of bodyIn or a missing
                // property 0, is only printed, and control falls through to the null return.
                try {
                    // 发送请求
                    httpTransportSE.call(null, envelope);
                    // 获取soapObject
                    SoapObject soapResult = (SoapObject) envelope.bodyIn;
                    // 获取返回的结果，转换为String返回
                    Object obj = soapResult.getProperty(0);
                    return obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
