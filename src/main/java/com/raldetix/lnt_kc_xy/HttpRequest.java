/*
 * Sends a form POST through a connection opened on the address that DomainLNT.base derives from
 * the given url, and returns the reply body as UTF-8 text.
 */
package com.raldetix.lnt_kc_xy;

import com.evvonix.rechargelibrary.app.DomainLNT;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 旧协议测试页（Net_Test）的 HTTP 请求：以表单 POST 参数，返回应答正文。
 * 地址经服务器设置（DomainLNT.base）指向本机的服务器。
 */
public class HttpRequest {

    /** POSTs param (name=value&...) to url; the reply's body, or the error's text when the request fails. */
    public static String sendPost(String url, String param) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(DomainLNT.base(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(param.getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and up are read from the error stream so the server's error body is
            // still returned; that stream can be null, which the loop guards, giving an empty
            // string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
