/*
 * Runs one SOAP web-service call off the main thread and hands the reply to a listener.
 * doInBackground passes the method name and the parameter map to LntCallWebService.callWebService.
 * onPostExecute then runs on the main thread and parses the returned text as JSON. It calls
 * getJsonString on success, or getJsonStringFail when the text is null or not valid JSON. The
 * listener is read only when the result arrives, so set it before execute.
 */
package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evvonix.rechargelibrary.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallWebServiceAsyncTask extends AsyncTask<HashMap<String, Object>, Void, String> {

	/**
	 * At or below zero, the transport is built without a timeout argument.
	 */
	private int timeout = -1;
	private Context mContext;
	private OnParserJsonListener onParserJsonListener;

	public CallWebServiceAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(HashMap<String, Object>... params) {
		// Expects exactly two maps: the first holds the "method" string and the second holds the
		// request parameters.
		if (params.length != 2) {
			throw new RuntimeException("参数数量不对");
		}
		String method = (String) params[0].get("method");
		HashMap<String, Object> paramsMap = params[1];
		return LntCallWebService.callWebService(mContext, method, paramsMap, timeout);
	}

	@Override
	protected void onPostExecute(String json) {
		Log.i("NFC", "CallWebServiceAsyncTask result = " + json);
		if (json != null) {
			if (onParserJsonListener != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					onParserJsonListener.getJsonString(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					onParserJsonListener.getJsonStringFail();
				}
			}
		}else{
			if(onParserJsonListener!=null){
				onParserJsonListener.getJsonStringFail();
			}
			ToastUtil.showToastLong(mContext, "lntsdk_date_get_fail");
		}
	}

	public void setOnParserJsonListener(OnParserJsonListener onParserJsonListener) {
		this.onParserJsonListener = onParserJsonListener;
	}
}
