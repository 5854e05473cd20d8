/*
 * Builds signed request strings and unpacks server replies. A caller turns a parameter map into a
 * body string with getBodyJson, then wraps it with createRequestJson, which adds a head carrying
 * pid, method, a millisecond time and an MD5 sign over body, time and key. Replies are read back
 * with getResultCode, getResultMessage and getResultBody, whose body field is Base64 text holding
 * JSON; getStoreListFromJson turns a decoded body into Branch objects. The two parserString
 * methods instead read a flat reply of the form status=code&key=value. JSON errors are printed and
 * become null, -1, an empty string or a partial list rather than being thrown.
 */
package com.raldetix.util;

import android.content.Context;

import com.raldetix.bean.Branch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class JsonUtil {
	/*
	 * 请求包体body的json串
	 */
	public static  HashMap<String, Object> getMethodHashMap(Context context,int methodResId){
		 HashMap<String, Object> methodHashMap = new HashMap<String, Object>();
		String method = context.getResources().getString(methodResId);
		methodHashMap.put("method", method);
		return methodHashMap;
	}
	/*
	 * 创建请求网络的json串
	 */
	public static String createRequestJson(String pidVal,String key,String method,String bodyJson){
			try { 
				// One timestamp is read and used twice, once in the sign input and once in the
				// head's time field, so the two always agree; e.g. body {"a":"1"}, time 1000 and
				// key k hash the bytes of {"a":"1"}1000k.
				Date d = new Date();
				long timestamp = d.getTime();
				String md5Str = MD5.getMD5((bodyJson + timestamp + key ).getBytes());
				JSONObject headJson = new JSONObject();
				headJson.put("pid", pidVal);
				headJson.put("time", timestamp);
				headJson.put("sign", md5Str);
				headJson.put("method", method);
				
				JSONObject requestJson = new JSONObject();
				requestJson.put("head", headJson);
				// The body goes in as a string, so the sent JSON holds it quoted and escaped
				// rather than as a nested object; the sign covers exactly this string.
				requestJson.put("body", bodyJson);
				String requestJsonStr = requestJson.toString();
				
				LogUtil.i(requestJsonStr);
				return requestJsonStr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// Reached only after a JSONException, so callers must handle a null request.
		return null;
	}
	
	public static String getBodyJson(HashMap<String, Object> bodyMap){
		try {
			//将body中数据封装成json
			JSONObject bodyJson = new JSONObject();
			Set<String> bodyKeySet = bodyMap.keySet();
			Iterator< String> bodyKeySetIterator = bodyKeySet.iterator();
			while(bodyKeySetIterator.hasNext()){
				String bodykey = bodyKeySetIterator.next();
				Object bodyObj = bodyMap.get(bodykey);
				// Every value is stored as text: an Integer 5 becomes "5" and a null value becomes
				// "null", so no JSON numbers, booleans or nulls are produced here; key order
				// follows HashMap iteration and is not fixed.
				String bodyValStr = String.valueOf(bodyObj);
				bodyJson.put(bodykey, bodyValStr);
			}
			return bodyJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 从服务器返回的response json串中解析ResultCode
	 * 返回-1为未解析到结果，否则都为响应结果值
	 */
	public static int getResultCode( JSONObject json){
		// Stays -1 when head or its code is missing or not an int, because getJSONObject and
		// getInt throw rather than return null.
		int resultCode = -1;
		try {
			JSONObject headJson = json.getJSONObject("head");
			if(headJson!=null){
			resultCode = headJson.getInt("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/*
	 * 从服务器返回的response json串中解析消息内容
	 * 返回空串为未解析到结果，否则都为响应结果值
	 */
	public static String getResultMessage( JSONObject json){
		// An empty result means head or message could not be read; a present but empty message
		// looks the same.
		String messageStr = "";
		try {
			JSONObject headJson = json.getJSONObject("head");
			if(headJson!=null){
				messageStr = headJson.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageStr;
	}
	
	/*
	 * 从服务器返回的response json串中解析body中数据
	 */
	public static JSONObject getResultBody( JSONObject json){
		try {
			//获取base64编码的body jsonStr
			String bodyStr = json.getString("body");
			// Decoding runs only when Verification.verificationData returns false for the raw
			// body; otherwise, and on any JSON error, the method returns null.
			boolean invalidString = Verification.verificationData(bodyStr);
			if(!invalidString ){
				// The decoded bytes become text in the platform default charset before JSON
				// parsing.
				String decryStr2 = new String(Base64.decode(bodyStr));
				JSONObject bodyJson = new JSONObject(decryStr2);
				return bodyJson;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

/**
 * 解析查询门店列表service返回的json字符串
 * @param json
 * @return
 */
    public static ArrayList<Branch> getStoreListFromJson(JSONObject json){
        // The list is returned even on failure: a JSON error stops the loop but keeps branches
        // already added, and a missing branch array gives an empty list.
        ArrayList<Branch> storeList = new ArrayList<Branch>();
        try {
            JSONArray storeArray =  json.getJSONArray("branch");
            if (storeArray!=null&&storeArray.length()>0){
                for (int i=0;i<storeArray.length();i++){
                    JSONObject storeJson = storeArray.getJSONObject(i);
                    if (storeJson!=null){
                    	Branch branch = new Branch();
                        branch.id = storeJson.getString("id");
                        branch.name = storeJson.getString("name");
                        String distance = storeJson.getString("distance");
                        // Distance and coordinates arrive as strings; a non-numeric one throws
                        // NumberFormatException out of this method, since only JSONException is
                        // caught.
                        branch.distance = Double.parseDouble(distance);
                        String longitude = storeJson.getString("longitude");
                        branch.longitude = Double.parseDouble(longitude);
                        String latitude = storeJson.getString("latitude");
                        branch.latitude = Double.parseDouble(latitude);
                        branch.type = storeJson.getString("type");
                        branch.phone = storeJson.getString("phone");
                        branch.openTime = storeJson.getString("openTime");
                        branch.address = storeJson.getString("address");
                        branch.isOpen = false;
                        storeList.add(branch);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeList;
    }
    
    /*
     * 从包体中解析成功的数据 如果不成功返回null
     */
    public static String parserString(String body) {
    	// Example: resultStatus=9000&result=abc gives abc, provided Verification accepts each
    	// part. Any other status, a count of & or = other than one, or an empty value gives null;
    	// result= splits to a single part because String.split drops trailing empty strings.
    	String result = null;
        boolean verificationData = Verification.verificationData(body);
        if(!verificationData){
        	String[] split = body.split("&");
	        if(split.length == 2){
	        	String status = split[0];
	        	verificationData = Verification.verificationData(status);
	        	if(!verificationData){
	        		String[] resultStatusInfo = status.split("=");
		        	if(resultStatusInfo.length == 2){
		        		String resultStatus = resultStatusInfo[1];
		        		// A non-numeric status throws NumberFormatException to the caller rather
		        		// than giving null.
		        		if(Integer.parseInt(resultStatus) == 9000){
		        			String data = split[1];
		        			verificationData = Verification.verificationData(data);
		        			if(!verificationData){
		        				String[] dataInfo = data.split("=");
		        				if(dataInfo.length == 2){
		        					result = dataInfo[1];
		        				}
		        			}
		        		}
		        	}
	        	}
	        }
        }
        return result;
    }
    
    /*
     * 从包体中解析数据
     */
    public static String parserStringWithErrMsg(String body) {
    	// Same parsing as parserString, but the value is returned whatever the status code, e.g.
    	// resultStatus=4000&memo=fail gives fail.
    	String result = null;
        boolean verificationData = Verification.verificationData(body);
        if(!verificationData){
        	String[] split = body.split("&");
	        if(split.length == 2){
	        	String status = split[0];
	        	verificationData = Verification.verificationData(status);
	        	if(!verificationData){
	        		String[] resultStatusInfo = status.split("=");
		        	if(resultStatusInfo.length == 2){
		        		String resultStatus = resultStatusInfo[1];
		        		// A non-numeric status still throws NumberFormatException here.
		        		int statusCode = Integer.parseInt(resultStatus) ;
		        			String data = split[1];
		        			verificationData = Verification.verificationData(data);
		        			if(!verificationData){
		        				String[] dataInfo = data.split("=");
		        				if(dataInfo.length == 2){
		        					result = dataInfo[1];
		        				}
		        			}
		        	}
	        	}
	        }
        }
        return result;
    }
}
