/*
 * Builds encoded request envelopes for several server calls and decodes server replies. Each
 * builder puts its arguments into a JSON body and encrypts it with Util.encrypt, using the current
 * millisecond time. It then takes an 8-character mac from the MD5 of a timestamp-plus-data JSON
 * and encodes timestamp, data and mac together with EncryptionUtil.encodeStr. The builders differ
 * only in their body fields. ywfh runs the reverse path on a reply, and no state is shared between
 * calls.
 */
package com.raldetix.lnt_kc_xy;

import com.evvonix.rechargelibrary.util.EncryptionUtil;
import com.evvonix.rechargelibrary.util.Util;

import java.util.Date;

/**
 * 联机例子
 *
 */
public class Lnt_pay_xy {

	/**
	 * APP登录接口，生成请求报文
	 */
	public static String APPLogin(String platform,String userinfo,String type){
		String send = null;
		try{
		Date in = new Date();
		long nowtime =in.getTime();
		
		// Only userinfo is put in quotes, while platform and type are pasted in raw. Callers must
		// pass valid JSON literals, such as numbers or already quoted strings, or the body will
		// not parse.
		String queryband = "{\"platform\":"+platform+",\"userinfo\":\""+userinfo+"\",\"type\":"+type+"}";
		String data="";
		
		// One nowtime value goes both to Util.encrypt and into the envelope's timestamp. Only
		// element 3 of the returned array is sent.
		String[] arr = Util.encrypt(nowtime+"", queryband);
        data = arr[3];

		
		StringBuffer sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\"}");
		String mac=Util.MD5(sb.toString());
		// Keeps the last 8 characters of the digest. A digest shorter than 8 would throw here and
		// end in the catch.
		mac = mac.substring(mac.length()-8,mac.length());
		
		
		// Repeats the exact two-field text the mac was computed from, with mac added as a third
		// field.
		sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\",");
		sb.append("\"mac\":\""+mac+"\"}");
		
		send = EncryptionUtil.encodeStr(sb.toString());
		
		
		
		}catch (Exception e) {
			// Any failure is only printed, so callers get null and must check for it.
			e.printStackTrace();
		}
		return send;
	}
	
	
	/**
	 * 余额查询
	 * @return
	 */
	public static String AcctQueryYCT(String platform,String userinfo,String pki,String serial,String step,String reqinfo){
		String send = null;
		try{
		Date in = new Date();
		long nowtime =in.getTime();
		
		// pki, serial, step and reqinfo are inserted unquoted as well, so reqinfo can be a nested
		// JSON object or array.
		String request = "{\"platform\":"+platform+",\"userinfo\":\""+userinfo+"\",\"pki\":"+pki+",\"serial\":"+serial+",\"step\":"+step+",\"reqinfo\":"+reqinfo+"}";
		String data="";

        String[] arr = Util.encrypt(nowtime+"", request);
        data = arr[3];
		
		StringBuffer sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\"}");
		String mac=Util.MD5(sb.toString());
		mac = mac.substring(mac.length()-8,mac.length());
		
		
		sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\",");
		sb.append("\"mac\":\""+mac+"\"}");
		
		send = EncryptionUtil.encodeStr(sb.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return send;
	}
	/**
	 * 充值初始化请求
	 * @return
	 */
	public static String CPULoadInit(String platform,String userinfo,String pki,String chargeamt,String chargetype,String sak,String serial,String step,String reqinfo){
		String send = null;
		try{
		Date in = new Date();
		long nowtime =in.getTime();
		
		// Adds chargeamt, chargetype and sak, all unquoted, so each must already be a valid JSON
		// literal.
		String request = "{\"platform\":"+platform+",\"userinfo\":\""+userinfo+"\",\"pki\":"+pki+",\"chargeamt\":"+chargeamt+",\"chargetype\":"+chargetype+",\"sak\":"+sak+",\"serial\":"+serial+",\"step\":"+step+",\"reqinfo\":"+reqinfo+"}";
		String data="";
		
		String[] arr = Util.encrypt(nowtime+"", request);
        data = arr[3];
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\"}");
		String mac=Util.MD5(sb.toString());
		mac = mac.substring(mac.length()-8,mac.length());
		
		
		sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\",");
		sb.append("\"mac\":\""+mac+"\"}");
		
		send = EncryptionUtil.encodeStr(sb.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return send;
	}
	
	
	/**
	 * The body fields and envelope steps are the same as in AcctQueryYCT, so the result differs
	 * only by its arguments and timestamp.
	 */
	public static String CPULoad(String platform,String userinfo,String pki,String serial,String step,String reqinfo){
		String send = null;
		try{
		Date in = new Date();
		long nowtime =in.getTime();
		
		String request = "{\"platform\":"+platform+",\"userinfo\":\""+userinfo+"\",\"pki\":"+pki+",\"serial\":"+serial+",\"step\":"+step+",\"reqinfo\":"+reqinfo+"}";
		String data="";
		
		String[] arr = Util.encrypt(nowtime+"", request);
        data = arr[3];
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\"}");
		String mac=Util.MD5(sb.toString());
		mac = mac.substring(mac.length()-8,mac.length());
		
		
		sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\",");
		sb.append("\"mac\":\""+mac+"\"}");
		
		send = EncryptionUtil.encodeStr(sb.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return send;
	}
	
	
	public static String CPULoadSubmit(String platform,String userinfo,String pki,String serial,String step,String reqinfo){
		String send = null;
		try{
		Date in = new Date();
		long nowtime =in.getTime();
		
		String request = "{\"platform\":"+platform+",\"userinfo\":\""+userinfo+"\",\"pki\":"+pki+",\"serial\":"+serial+",\"step\":"+step+",\"reqinfo\":"+reqinfo+"}";
		String data="";

        String[] arr = Util.encrypt(nowtime+"", request);
        data = arr[3];
		
		StringBuffer sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\"}");
		String mac=Util.MD5(sb.toString());
		mac = mac.substring(mac.length()-8,mac.length());
		
		
		sb = new StringBuffer();
		sb.append("{\"timestamp\":"+nowtime+",");
		sb.append("\"data\":\""+data+"\",");
		sb.append("\"mac\":\""+mac+"\"}");
		
		send = EncryptionUtil.encodeStr(sb.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return send;
	}	
	
	/**
	 * 根据服务器返回解析出结果
	 * @param response
	 * @return
	 */
	public static String ywfh(String response){
        
        // Unlike the builders, this method has no try/catch, so a decoding or parsing failure
        // reaches the caller.
        String data = EncryptionUtil.decodeStr(response);
        String[] params = {"data", "errmsg","mac",
                "status", "timestamp"};
        String[] values = null;
        String root = Util.title_json(data, "lnt");
        values = Util.json_jx("lnt", root, params);
        // Indexes follow the params order, so values[4] is the reply's timestamp and values[0] its
        // data; AppUtil.appDeData's result is returned as is.
        return AppUtil.appDeData(values[4],values[0]);	    
	}
}
