/*
 * Callback pair for a web-service reply: parsed JSON on success, or a failure with no argument.
 */
package com.evvonix.rechargelibrary.http;

import org.json.JSONObject;

public interface OnParserJsonListener {

	public void getJsonString(JSONObject jsonObject);
	public void getJsonStringFail();
}
