/*
 * Builds and sends one SOAP 1.1 request with ksoap2, and returns the first property of the reply
 * as text, or null on any failure. The endpoint, namespace, product id, secret and SOAP method
 * name all come from string resources. The lntsdk_debug resource chooses between the normal names
 * and the *_test names. The caller's body map becomes JSON and is Base64-encoded. It is then
 * wrapped with the pid, secret and method into one request JSON, sent as the single arg0 property.
 */
package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.util.Log;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.JsonUtil;

import java.util.HashMap;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用WebService（与 com.raldetix.util.CallWebService 相同，用 lntsdk_ 开头的配置）
 * CallWebServiceAsyncTask treats a null return from this as a failed request.
 */
public class LntCallWebService {
	public static String callWebService(Context context, String method, HashMap<String, Object> paramsMap, int timeout) {
		// lntsdk_debug 为 true 时使用 *_test 配置
		boolean debug = Boolean.parseBoolean(getString(context, "lntsdk_debug"));
		String nameSpace = getString(context, debug ? "lntsdk_name_space_test" : "lntsdk_name_space");
		// SOAP服务地址：服务器设置（DomainLNT.SETTING）设了就用它
		String endPort = DomainLNT.base(getString(context, debug ? "lntsdk_wsdl_test" : "lntsdk_wsdl"));
		String pid = getString(context, debug ? "lntsdk_pid_test" : "lntsdk_pid");
		String secret = getString(context, debug ? "lntsdk_secret_test" : "lntsdk_secret");
		String methodName = getString(context, "lntsdk_method_get_message");
		// Only the non-debug endpoint gets the SOAP method name appended as a path part: base B
		// and method M give B/M.
		if (!debug) {
			endPort = endPort + "/" + methodName;
		}
		Log.i("LNT", "LntCallWebService endPort = " + endPort);
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		String bodyJson = JsonUtil.getBodyJson(paramsMap);
		if (bodyJson == null) {
			return null;
		}
		String requestJson = JsonUtil.createRequestJson(pid, secret, method, Base64.encode(bodyJson.getBytes()));
		if (requestJson == null) {
			return null;
		}
		soapObject.addProperty("arg0", requestJson);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		// A timeout of zero or less keeps the transport's own default.
		HttpTransportSE httpTransportSE = timeout > 0 ? new HttpTransportSE(endPort, timeout) : new HttpTransportSE(endPort);
		try {
			// Any exception from the call, from the cast or from the property read below is
			// caught, so the method falls through to null.
			httpTransportSE.call(null, envelope);
			SoapObject soapResult = (SoapObject) envelope.bodyIn;
			return soapResult.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getString(Context context, String name) {
		return context.getResources().getString(CPResourceUtil.getStringId(context, name));
	}
}
