/*
 * Client for a JSON pay service. Each public method names a call and lays its arguments out as
 * alternating key and value strings, and the private call method builds the JSON body, posts it,
 * reads the whole reply and parses it. Integer arguments such as typeCode are sent as decimal
 * text. The class keeps no state between calls.
 */
package com.belrero.upay.webservice;

import android.content.Context;

import com.evvonix.rechargelibrary.app.DomainLNT;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The UPay pay service: each call posts its arguments as JSON to {@code <pay service>/upay/<call>} and gives back
 * the reply {status ("0" success), msg, data}; a call that fails answers status "1" with msg 服务异常 (never null).
 * Synchronous: callers run it off the main thread. The service is the server setting's (DomainLNT).
 */
public class PayWS {

    /**
     * Host part of the service address; call passes it through DomainLNT.base before appending the
     * path.
     */
    private static final String HOST = "https://upay.example:8443";

    public PayWS(Context context) {
    }

    public JSONObject changeWalletPwd(String payno, String oldPwd, String newPwd) {
        return call("changeWalletPwd", "payno", payno, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public JSONObject fetchPayTypeList(String payno, int typeCode) {
        return call("fetchPayTypeList", "payno", payno, "typeCode", String.valueOf(typeCode));
    }

    public JSONObject fetchWechatpayPrepayid(String appid, String payno, int typeCode, String packageName, String sdkVer,
                                             String imsi, String currency) {
        return call("fetchWechatpayPrepayid", "appid", appid, "payno", payno, "typeCode", String.valueOf(typeCode),
                "packageName", packageName, "sdkVer", sdkVer, "imsi", imsi, "currency", currency);
    }

    public JSONObject fetchAlipayCallInfo(String currency, String payno, int typeCode, String packageName, String sdkVer,
                                          String imsi) {
        return call("fetchAlipayCallInfo", "currency", currency, "payno", payno, "typeCode", String.valueOf(typeCode),
                "packageName", packageName, "sdkVer", sdkVer, "imsi", imsi);
    }

    public JSONObject fetchBaiduPayInfo(String currency, String payno, int typeCode, String packageName, String sdkVer,
                                        String imsi) {
        return call("fetchBaiduPayInfo", "currency", currency, "payno", payno, "typeCode", String.valueOf(typeCode),
                "packageName", packageName, "sdkVer", sdkVer, "imsi", imsi);
    }

    /**
     * pairs holds key, value, key, value and so on; an odd count makes pairs[i + 1] throw, which
     * the catch below turns into the status "1" reply like any other failure.
     */
    private JSONObject call(String name, String... pairs) {
        try {
            JSONObject request = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                request.put(pairs[i], pairs[i + 1]);
            }
            // Setting doOutput makes HttpURLConnection send a POST; for example, fetchPayTypeList
            // is posted to the base address followed by /upay/fetchPayTypeList.
            HttpURLConnection connection = (HttpURLConnection) new URL(DomainLNT.base(HOST) + "/upay/" + name).openConnection();
            // Connect and read each wait at most 15 seconds; a timeout is an IOException and ends
            // in the failure reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // For an error status getInputStream throws, so an error page is never parsed and the
            // caller gets the failure reply.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // A reply that is not a JSON object makes the constructor throw, again giving the
            // failure reply.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            try {
                return new JSONObject().put("status", "1").put("msg", "服务异常");
            } catch (JSONException never) {
                return new JSONObject();
            }
        }
    }
}
