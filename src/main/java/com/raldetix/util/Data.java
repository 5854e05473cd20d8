/*
 * Holds app-wide mutable static state (the SharedPreferences handle, recharge amount choices, card
 * numbers and balances, fields copied from server responses, progress flags and the BLE device)
 * plus helpers for hex and byte conversion, APDU status checks, preference writes and parsing of
 * transaction log records. Every field is shared by all callers with no locking. mShared must be
 * assigned before dataRemove or PutString is used. fxjl relies on sh_log_cost, sh_log_type and
 * sh_log_date to turn one hex record into amount, type and date strings.
 */
package com.raldetix.util;

import android.content.SharedPreferences;
import android.os.Build;

import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;

import com.evvonix.rechargelibrary.util.LntNfc;

import java.text.DecimalFormat;

public class Data  {
	public static SharedPreferences mShared = null;
	
	public final static String SHARED_MAIN = "CUN";  
	/**
	 * Parallel to cz_shuz_sum: index i gives the label and its numeric amount, and the last entry,
	 * other amount, pairs with an empty string.
	 */
	public static String[] cz_shuz={"20元","30元","50元","100元","200元","300元","其他金额"};
	public static String[] cz_shuz_sum={"20","30","50","100","200","300",""};
	public static String[] putkey={"sh_mac","sh_wl_cardid","sh_lj_cardid"};
	public static String sh_cardNum,sh_ljid,sh_wlid;
	public static String connect_type="1";                                      //充值连接方式
	public static boolean lnt_cx_ok=false;
	public static boolean lnt_bc_boolean=false;
	public static String lnt_bc_orderseq=null;
	/**
	 * Both commands are seven bytes and differ only in their last two bytes.
	 */
	public static byte[] sh_request_00={0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
	public static byte[] sh_request_01={0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xAD, (byte) 0xF3};
	public static int cz_cost=0;
	public static String[] cz_lx={"NFC充值","手环充值","空中充值"};//充值方式
	public static double cz_sum=0;
	public static boolean sh_upload=false;                                      //上传标识
	public static String[] orderseq= null;              //订单号
	public static String[] paytime=null;
	public static String[] operate=null;
	public static String[] app_login_toreader_json=null;
	public static String[] cpu_load_reqinfo_json=null;
	public static String[] cpu_loadInit_reqinfo_json=null;
	public static String[] logiccardnum=null;
	public static String[] physicscardnum=null;	
	public static String[] amount=null;
	public static String[] step=null;
    public static String post_str=null;
    public static String[] tc_log=null;
    /**
     * Fixed sizes: 16 post inputs, 32 log records, and 13 entries each for cost, type and date.
     */
    public static String[] post_input=new String[16];
    public static String sh_log[]=new String[32];
  	public static String sh_cost[]=new String[13];
  	public static String sh_type[]=new String[13];
  	public static String sh_date[]=new String[13];
  	public static boolean up_net_ok=false;
  	public static boolean up_net_ok2=false;
  	public static boolean up_net_ok3=false;
  	public static boolean up_czinit_ok=false; 
  	public static boolean up_cz_ok=false;
  	public static boolean up_orver=false;
  	public static boolean up_order_ok=false;
  	public static boolean up_pay_ok=false;
  	public static boolean up_orderresult=false;
  	public static boolean up_orderresult_erro=false;
  	public static QuinticDeviceFactory quinticDeviceFactory;
  	public static QuinticDevice device;
  	public static double post_course=0;		
  	public static String linklove_balance;
  	public static String cpu_load_mac,cpu_load_pki,cpu_load_timestamp,cpu_load_errmsg,cpu_load_status,cpu_load_serial,cpu_load_toreader;
  	public static String cpu_loadInit_mac,cpu_loadInit_pki,cpu_loadInit_timestamp,cpu_loadInit_errmsg,cpu_loadInit_status,cpu_loadInit_order,cpu_loadInit_serial,cpu_loadInit_toreader;
  	public static String loadresult_mac,loadresult_pki,loadresult_timestamp,loadresult_errmsg,loadresult_status,loadresult_loadresult;
  	public static String OrderInforQuery_mac,OrderInforQuery_timestamp,OrderInforQuery_errmsg,OrderInforQuery_status,OrderInforQuery_order,OrderInforQuery_step,OrderInforQuery_logiccardnum,OrderInforQuery_physicscardnum,OrderInforQuery_chargeamt;
  	public static String app_login_mac,app_login_pki,app_login_timestamp,app_login_key,app_login_errmsg,app_login_status,app_login_serial,app_login_toreader;
  	public static String AcctQueryLNT_pki,AcctQueryLNT_status,AcctQueryLNT_acctstatus,AcctQueryLNT_chargerecordnum,AcctQueryLNT_timestamp,AcctQueryLNT_errmsg,AcctQueryLNT_acctresult;
  	public static String createAutoLoadOrder_mac,createAutoLoadOrder_pki,createAutoLoadOrder_timestamp,createAutoLoadOrder_errmsg,createAutoLoadOrder_status,createAutoLoadOrder_order;
  	public static String nfc_balance,nfc_cardNum;                                                           //NFC获得的余额、卡号
  	public static String sh_balance,sh_amount,sh_mac;
  	public static String wq_balance,wq_cardNum;
  	public static String linklove_cardNum;  
  	public static String oma_cardNum;
  	public static String oma_balance;
  	public static LntNfc lntNfc;

  	/**
  	 * Big-endian: the unsigned shift takes the highest byte first, so 0x12345678 gives {0x12,
  	 * 0x34, 0x56, 0x78}.
  	 */
  	public static byte[] intToBytes(int value)   
  	{   
  	    byte[] src = new byte[4];  
  	    for(int i=0;i<src.length;i++)
  		  {  
  	        src[i] = (byte) (value>>>(32-8*(i+1)));  	        
  	    }  
  	    return src;
  	} 

	public static boolean checkApduResponce(String str){
		// Takes the four characters that end one before the last, so one trailing character is
		// expected after the status word, as in "...9000X"; strings shorter than five characters
		// throw.
		String end=str.substring(str.length()-5,str.length()-1);
		if(end.equals("9000")){
			return true;
		}else{
			return false;
		}
	} 
	
	/**
	 * True only when the last two bytes are 0x90 0x00; arrays shorter than two bytes throw.
	 */
	public static boolean checkApduResponce(byte[] b) {
		if (b[b.length - 2] == (byte) 0x90 && b[b.length - 1] == (byte) 0x00) {
			return true;
		}
		return false;

	}
	public static void dataRemove(String key){

			// commit() writes synchronously; mShared must already be set.
			SharedPreferences.Editor sharedata = mShared.edit(); 
			sharedata.remove(key);
			sharedata.commit(); 

	}
	public static void PutString(String key,String name){

		SharedPreferences.Editor sharedata = mShared.edit(); 
		sharedata.putString(key, name);
		sharedata.commit(); 

}
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// A non-numeric SDK string gives 0.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	public static String getSDKVersionString() {
		String sdkVersion;
		try {
			sdkVersion = android.os.Build.VERSION.SDK;
		} catch (NumberFormatException e) {
			sdkVersion = "";
		}
		return sdkVersion;
	}
  	
	/**
	 * Null or fewer than two characters gives null; an odd trailing character is ignored, and a
	 * non-hex pair throws NumberFormatException.
	 */
	public static byte[] StrToBytes(String str) {
		if (str == null) {
			return null;
		} else if (str.length() / 2 < 1) {
			return null;
		}

		byte[] l = new byte[str.length() / 2];
		for (int i = 0; i < str.length() / 2; i++) {
			String temp1 = str.substring(i * 2, (i + 1) * 2);
			int b0 = Integer.parseInt(temp1, 16);
			// Maps the unsigned pair value into the signed byte range, so "9F" gives 159, then
			// -97, which is stored as byte 0x9F.
			if (b0 > 127)
				b0 -= 256;
			l[i] = (byte) b0;
		}

		return l;
	}
	
	// 在数据前加上前缀和字节长度
	public static String zl_fh(String str, String prefix) {
		// The byte count is written in decimal, so data "A0B1C2" with prefix "80" gives
		// "803A0B1C2".
		int dataLen = str.length() / 2;
		return prefix + dataLen + str;
	}
	public static String formatBytes(byte[] array) {
		if (null != array) {
			return formatBytes(array, array.length, "");
		}
		return null;
	}
	/**
	 * Lowercase hex without separators between bytes; space is inserted only after the zero pad of
	 * single-digit bytes, so {0x0A, 0xFF} with " " gives "0 aff", and with "" gives "0aff". len
	 * must not exceed the array length.
	 */
	public static String formatBytes(byte[] array, int len, String space) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int a = array[i];
			if (a < 0) {
				a += 256;
			}
			String strByte = Integer.toHexString(a);
			if (strByte.length() == 1) {
				sb.append("0");
				sb.append(space);
			}
			sb.append(strByte);
		}
		return sb.toString();
	}
	public static String m2(double value) {
		// Always two decimals, so 3.5 gives "3.50".
		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(value);
	}
	/**
	 * Reads exactly eight hex characters as cents, so "000003E8" is 1000 and gives "10.00"; any
	 * other length gives "0".
	 */
	public static String sh_log_cost(String s){
	  	String a="0";
	  	try{
	  		if(s.length()!=8)
	  			return a;
	  		int b=Integer.parseInt(s, 16);
	  		DecimalFormat fmt = new DecimalFormat("######0.00");
	  		double c=b;
	  		c/=100;
	  		a=fmt.format(c);
	  	}catch(Exception e){
	  		return "0";
	  	}
	  	return a;		
	  }
	 /**
	  * "02" maps to recharge, "06" or "09" to consumption, and any other code to an empty string.
	  */
	 public static String sh_log_type(String s){
		 String a="";
		 if(s.equals("02")){
			 a="充值";
		 }else if(s.equals("06")||s.equals("09")){
			 a="消费";
		 }		 
		 return a;
	 }
	 public static String sh_log_date(String s){
		 String a="";
		 // Expects 14 digits laid out as year, month, day, hour, minute, second and keeps only
		 // "MM-dd  HH:mm"; other lengths give an empty string.
		 if(s.length()==14){
			 String[] time={s.substring(0, 4),s.substring(4, 6),s.substring(6, 8),s.substring(8, 10),s.substring(10, 12),s.substring(12, 14)};
			 a=time[1]+"-"+time[2]+"  "+time[3]+":"+time[4];
		 }
		 return a;
	 }
	 // 解析交易记录：金额、类型、日期
	 public static String[] fxjl(String a){
	  	String b[]={"","",""};
	  	// Records shorter than 46 hex characters return three empty strings; otherwise characters
	  	// 10 to 17 hold the amount, 18 to 19 the type and 32 to 45 the time.
	  	if(a.length()>=46){
	  		b[0]=a.substring(10, 18);b[1]=a.substring(18, 20);b[2]=a.substring(32, 46);
	  		b[0]=sh_log_cost(b[0]);
	  		b[1]=sh_log_type(b[1]);
	  		b[2]=sh_log_date(b[2]);	  		
	  	}
	  	return b;		
	  }
}
