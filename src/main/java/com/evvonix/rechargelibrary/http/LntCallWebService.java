package com.evvonix.rechargelibrary.http;

import android.content.Context;

import java.util.HashMap;

/**
 * CallWebServiceAsyncTask treats a null return from this as a failed request.
 */
public class LntCallWebService {
	public static String callWebService(Context context, String method, HashMap<String, Object> paramsMap, int timeout) {
		return null;
	}
}
