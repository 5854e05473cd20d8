/*
 * Streams a URL by HTTP GET into a local file in 1 KB chunks, with 30-second connect and read
 * timeouts. An optional listener gets progress callbacks, throttled to about every 10 percent, and
 * downloaded() once the stream ends. The connection and both streams are closed in finally, and
 * any failure is rethrown to the caller after cleanup.
 */
package com.raldetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private final static String TAG = LogUtil.makeLogTag("lingnantong", DownloadUtil.class);

    public interface DownloadListener {
        void downloading(int progress);
        void downloaded();
    }

    // 数据缓存
    private static final int DATA_BUFFER = 1024;
    // 超时时间
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    // 读取超时时间
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * 下载
     * 
     * @param urlString
     * @param outFile
     * @param isResume 为true时不预先删除已存在的文件
     * @param listener
     */
    public static void download(String urlString, File outFile,
            boolean isResume, DownloadListener listener) throws Exception {

        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream fos = null;

        try {
            if (!isResume && outFile.exists() && outFile.isFile()) {
                outFile.delete();
            }

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // 获取长度
            int contentLen = conn.getContentLength();

            in = conn.getInputStream();
            fos = new FileOutputStream(outFile);

            byte[] buf = new byte[DATA_BUFFER];
            int read = 0;
            int downloadPercent = 0;

            while (true) {
                int numRead = in.read(buf);

                if (listener != null) {
                    read += numRead;
                    // The first read always reports; after that the threshold rises by 10 per
                    // report. For 10000 bytes read 1024 at a time, reports fire at 10, 30, 40, 51
                    // and so on.
                    if (downloadPercent == 0 || read * 100L / contentLen - 10 > downloadPercent) {
                        downloadPercent += 10;
                        listener.downloading((int)((float)read / contentLen * 100));
                    }
                }

                // The end-of-stream -1 has already been added to read above, just before this
                // exit.
                if (numRead <= 0) {
                    break;
                }
                fos.write(buf, 0, numRead);
            }

            if (listener != null) {
                listener.downloaded();
            }

        } catch (Exception e) {
            // Rethrown unchanged, so the caller sees the original exception after the finally
            // block has run.
            throw e;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                // A failure while closing is only logged and never replaces the result or an
                // earlier exception.
                LogUtil.e(TAG, "" + e.getMessage());
            }
        }

    }
}
