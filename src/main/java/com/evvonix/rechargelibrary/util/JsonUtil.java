/*
 * Builds signed request JSON and takes responses apart. A request goes through getMethodHashMap,
 * then getBodyJson, then createRequestJson, which wraps the body with a signed head. The response
 * helpers read code and message from "head" and Base64-decode "body". The parserString methods
 * instead handle plain "name=code&name=value" strings.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.util.Base64;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Expects exactly two "&" parts, each holding exactly one "=". It returns the text after the
	 * second "=" only when the code is 9000. For example, "a=9000&b=xyz" gives "xyz". Any other
	 * shape, a value that itself contains "=", or another code gives null.
	 */
	public static String parserString(String result){
		String base64 = null;
		//验证result为空
		if(!Verification.verificationData(result)){
			String [] results = result.split("&");
			//验证数据
			if(results.length == 2){
				//获取响应代码
				String resultCode = results[0];
				
				if(!Verification.verificationData(resultCode)){
					String [] codes = resultCode.split("=");
					//验证数据
					if(codes.length == 2){
						//获取响应状态码
						int code = Integer.parseInt(codes[1]);
						//判断
						if(code == 9000){
							base64 = results[1];
							if(!Verification.verificationData(base64)){
								String [] bases = base64.split("=");
								if(bases.length == 2){
									return bases[1];
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 构造method的map
	 * @param context
	 * @param resoureId
	 * @return
	 */
	public static HashMap<String, Object> getMethodHashMap(Context context, int resoureId){
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// resoureId must be a string resource; otherwise getString throws
		// Resources.NotFoundException.
		hashMap.put("method", context.getResources().getString(resoureId));
		return hashMap;
	}
	
	/**
	 * 获取body的json数据
	 * @param hashMap
	 * @return
	 */
	public static String getBodyJson(HashMap<String, Object> hashMap){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			for (Iterator<?> it = hashMap.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Every value is stored through String.valueOf, so numbers become strings and a
				// null value becomes "null". Key order follows HashMap iteration order, which is
				// not fixed.
				jsonObject.put(key, String.valueOf(hashMap.get(key)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}
	
	/**
	 * 创建请求的json数据
	 * @param pId
	 * @param salt
	 * @param method
	 * @param body
	 * @return
	 */
	public static String createRequestJson(String pId, String salt, String method, String body){
		try {
			long requestTime = new Date().getTime();
			// The signature is the MD5 of body, time in milliseconds and salt concatenated: body
			// "{}", time 1000 and salt "s" sign "{}1000s". The same time goes into the head so the
			// receiver can recompute the signature.
			String sign = MD5LNT.getMD5((body + requestTime + salt).getBytes());
			//构造head数据
			JSONObject head = new JSONObject();
			head.put("pid", pId);
			head.put("time", requestTime);
			head.put("sign", sign);
			head.put("method", method);
			//构造请求的json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("head", head);
			// body is added as a string, so the output carries it as an escaped JSON string rather
			// than a nested object.
			jsonObject.put("body", body);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取响应的code
	 * @param jsonObject
	 * @return
	 */
	public static int getResultCode(JSONObject jsonObject){
		// Stays -1 when head or code is missing or code is not an integer.
		int code = -1;
		try {
			JSONObject head = jsonObject.getJSONObject("head");
			if(head != null){
				code = head.getInt("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 获取响应的body
	 * @param jsonObject
	 * @return
	 */
	public static JSONObject getResultBody(JSONObject jsonObject){
		String bodyStr = null;
		try {
			bodyStr = jsonObject.getString("body");
			if(!Verification.verificationData(bodyStr)){
				// Non-Base64 input throws IllegalArgumentException, which this catch block does
				// not cover. The decoded bytes use the platform charset.
				String encode = new String(Base64.decode(bodyStr, Base64.DEFAULT));
				return new JSONObject(encode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取响应的消息
	 * @param jsonObject
	 * @return
	 */
	public static String getResultMessage(JSONObject jsonObject){
		// Returns the empty string when head or message is missing.
		String message = "";
		try {
			JSONObject head = jsonObject.getJSONObject("head");
			if(head != null){
				message = head.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * 解析结果，不判断响应状态码的值
	 * @param result
	 * @return
	 */
	public static String parserStringWithErrMsg(String result){
		// Same parsing as parserString, except that any numeric code is accepted, so a result is
		// returned for error replies too.
		String base64 = null;
		//验证result为空
		if(!Verification.verificationData(result)){
			String [] results = result.split("&");
			//验证数据
			if(results.length == 2){
				//获取响应代码
				String resultCode = results[0];
				
				if(!Verification.verificationData(resultCode)){
					String [] codes = resultCode.split("=");
					//验证数据
					if(codes.length == 2){
						//校验响应状态码为数字
						Integer.parseInt(codes[1]);
							base64 = results[1];
							if(!Verification.verificationData(base64)){
								String [] bases = base64.split("=");
								if(bases.length == 2){
									return bases[1];
								}
							}
					}
				}
			}
		}
		return null;
	}
	
}
