/*
 * Posts a JSON body to a URL through HttpURLConnection and turns the JSON reply into a
 * ServerResponse, using one shared instance that keeps no state between calls. requestServer sets
 * the headers, writes the body, checks for status 200, reads the whole reply into memory, then
 * copies result_code, result_msg and data out through text. Every thrown error, from a malformed
 * URL to a timeout or an unparsable reply, is logged and ends in null, which is the same result a
 * non-200 status gives.
 */
package com.elterix.accessforsp.util;

import android.content.Context;
import android.util.Log;

import com.elterix.accessforsp.bean.ServerResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Requests to the SE server: a JSON body posted with the head's fields as request headers; the
 * reply is {result_code, result_msg, data}.
 */
public class GetServerData {
    private static final String TAG = "afs-GetServerData";
    private static final GetServerData INSTANCE = new GetServerData();

    public static GetServerData getInstance() {
        return INSTANCE;
    }

    /** The server's reply, or null when it could not be had. */
    public ServerResponse requestServer(String url, Map<String, String> head, String body, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each give up after 10 seconds; a timeout throws and so
            // returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Head fields are set after Content-Type, so a head entry with the same key replaces
            // it.
            for (Map.Entry<String, String> field : head.entrySet()) {
                connection.setRequestProperty(field.getKey(), field.getValue());
            }
            // The body goes out as UTF-8, matching the declared charset; try-with-resources closes
            // the stream even if write throws.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any other status, including other 2xx codes such as 201, returns null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; the whole reply builds up
                // in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            // The reply must be a JSON object; an array or a bare value makes getAsJsonObject
            // throw, and the catch turns that into null.
            JsonObject reply = JsonParser.parseString(new String(text.toByteArray(), "UTF-8")).getAsJsonObject();
            ServerResponse response = new ServerResponse();
            response.setResult_code(text(reply.get("result_code")));
            response.setResult_msg(text(reply.get("result_msg")));
            JsonElement data = reply.get("data");
            // data is always kept as text: missing or JSON null gives null, a string or number
            // gives its plain value, and an object or array gives its JSON text, e.g. {"id":1} is
            // stored as that text.
            response.setData(data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString());
            return response;
        } catch (Exception e) {
            Log.e(TAG, "requestServer " + url, e);
            return null;
        }
    }

    /**
     * Missing and JSON-null fields give null, and a number gives its text, e.g. 0 becomes "0"; a
     * JSON object here makes getAsString throw, so requestServer returns null.
     */
    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
