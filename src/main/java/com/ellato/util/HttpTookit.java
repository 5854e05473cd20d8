/*
 * Posts raw bytes to the pay platform and returns the whole body of a 200 reply. Every failure is
 * thrown as HttpException or one of its two subclasses, so callers can catch one type or tell
 * timeout and status errors apart. The connection is disconnected on every path.
 */
package com.ellato.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 与支付平台的字节报文通信：POST 请求报文，读回应答报文
 */
public class HttpTookit {

	/**
	 * Connect and read each wait at most 30 seconds.
	 */
	private static final int TIMEOUT = 30000;

	/** 通信失败 */
	public static class HttpException extends Exception {
		public HttpException(Throwable cause) {
			super(cause);
		}

		public HttpException(String message) {
			super(message);
		}
	}

	/** 服务器应答的 HTTP 状态不是 200 */
	public static class HttpStatusException extends HttpException {
		public HttpStatusException(int status) {
			super("HTTP " + status);
		}
	}

	/** 连接或读取超时 */
	public static class HttpTimeoutException extends HttpException {
		public HttpTimeoutException(Throwable cause) {
			super(cause);
		}
	}

	public static byte[] post(String url, byte[] data) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// Thrown inside the try but not an IOException, so it passes the catches untouched
				// while finally still disconnects.
				throw new HttpStatusException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads to the end of the stream, where read returns -1 and the loop stops.
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} catch (SocketTimeoutException e) {
			throw new HttpTimeoutException(e);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
