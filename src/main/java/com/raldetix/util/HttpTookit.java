/*
 * doPost URL-encodes the map as a form body, posts it, and returns the body of a 200 reply as
 * UTF-8 text; other status codes and I/O errors become HttpException.
 */
package com.raldetix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for the reader module's server: a form POST whose reply is text.
 */
public class HttpTookit {

	/** The request failed: no connection, or the server did not answer 200. */
	public static class HttpException extends Exception {
		public HttpException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static String doPost(String url, Map<String, String> params) throws HttpException {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs follow the map's iteration order, and URLEncoder turns spaces into '+', so {a:
			// "x y", b: "1&2"} becomes a=x+y&b=1%262. A null key or value throws
			// NullPointerException, which is not wrapped.
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// Any status but 200, even another 2xx, fails with the code and url in the message and
			// no cause.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + connection.getResponseCode() + " " + url, null);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			}
			return new String(body.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new HttpException(url, e);
		}
	}
}
