/*
 * Entry points for card balance and card-attribute queries over NFC or over one of several
 * Bluetooth connections. Each method first binds LNTReData.mShared to the "recharge_mac"
 * preferences and refuses work until LNTReData.app_register is true. It then stores the device MAC
 * and the connection type in LNTReData, chooses or receives a ConnectFactoryImpl, and hands off to
 * Balance or to NfcQueryActivity. Results come back only through the caller's callback. The state
 * is static and shared, so each query's type, MAC and factory replace the previous ones.
 */
package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.bluetoothlegatt.ConnectBLEFactoryImpl;
import com.example.android.bluetoothlegatt.utils.ServiceUtils;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.rechargelibrary.NfcQueryActivity;
import com.evvonix.rechargelibrary.util.LNTReData;

/**
 * 查询余额
 * 
 * 
 */
public class BalanceUtil {

	/**
	 * Connection-type codes are passed as index and stored in LNTReData.connect_type; BleFactory
	 * switches on the same values.
	 */
	public static final int CREDIT_OMA = 199;
	/**
	 * 蓝牙卡
	 */
	public static final int BLUETOOTH = 200;
	/**
	 * NFC充值
	 */
	public static final int NFC = 201;
	/**
	 * 手表卡
	 */
	public static final int WATCH = 202;
	public static final int OMA = 203;
	/**
	 * 连接器
	 */
	public static final int LINKLOVE = 204;
	public static final int JULINK = 205;
	public static final int TLINK = 206;
	public static final int CELINK = 207;
	public static final int SL_PAY_LINK = 208;
	public static final int FIYTA_LINK = 209;
	/**
	 * 手环链接
	 */
	public static final int PACEWEAR_LINK=210;
	public static final int GI_DE_LINK = 211;
	public static final int HG_SOFT = 212;
	
	public static CloseCallbackInterface closeInterface;
	
	/**
	 * NFC opens NfcQueryActivity, and every other type goes to Balance.queryBalance. Only LINKLOVE
	 * gets a new factory here; for other non-NFC types, LNTReData.connectFactoryImpl is left as it
	 * was.
	 */
	public static void queryBalance(Activity activity, Context context, int index, String mac,String cityName, boolean bindsdkcard,BalanceCallbackInterface mBalanceCallback) {
		LNTReData.mShared = context.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		if(!LNTReData.app_register){//未认证
			mBalanceCallback.onFail("app未认证或认证失败");
		}else{
			// The city flag is kept as a string: "1" only when cityName equals the fixed city
			// name, and "0" when it is empty, null or any other city.
			String cityTemp = "0";
			if(!TextUtils.isEmpty(cityName)){
				if(cityName.equals("广州市")){
					cityTemp = "1";
				}
			}
			
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				//保存连接码，用于蓝牙
				if(index == LINKLOVE){
					LNTReData.LINKLOVE_MAC = mac;
					LNTReData.putString("linklove_mac", LNTReData.LINKLOVE_MAC);
				}
			}
			if(index == NFC){
				// The callback reaches the activity through a static field, which is set before
				// the activity starts.
				NfcQueryActivity.balanceCallback = mBalanceCallback;
				Intent startNfc = new Intent(context,NfcQueryActivity.class);
				startNfc.putExtra("queryType", "balance");
				startNfc.putExtra("flag", cityTemp.equals("1"));
				context.startActivity(startNfc);
			}else{
				Balance httpUtil = new Balance();
				LNTReData.connect_type = index;//非NFC内部用到
				//先关闭
				if(index==LINKLOVE){
					// When closeConnect is set, the running link service is shut before a fresh
					// factory is taken.
					if(LNTReData.closeConnect){
						//关闭连接器服务
						ServiceUtils.CLOSE_LINK_BLE(context);
					}
						
					LNTReData.connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(RechargeUtil.applicationContext,RechargeUtil.mProvider);
					Log.i("LINK", "=========查询余额==========");
				}
				httpUtil.queryBalance(activity, context, index, cityTemp.equals("1"), bindsdkcard, mBalanceCallback);
			}
		}
	}
	
	/**查询蓝牙余额
	 */
	public static void queryBleBalance(Activity activity, Context context, int index, String mac,String cityName, boolean bindsdkcard,BalanceCallbackInterface mBalanceCallback) {
		LNTReData.mShared = context.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		if(!LNTReData.app_register){//未认证
			if(mBalanceCallback!=null){
				mBalanceCallback.onFail("app未认证或认证失败");
			}
		}else{
			boolean cityTemp = false;
			if(!TextUtils.isEmpty(cityName)){
				cityTemp = cityName.equals("广州市");
			}
			
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				LNTReData.putString(index+"_mac", mac);//保存通用的对应的mac
				
			}
			
			Balance httpUtil = new Balance();
			LNTReData.connect_type = index;//非NFC内部用到
			//先关闭
			if(index==LINKLOVE){
				//关闭连接器服务
				if(LNTReData.closeConnect){
					ServiceUtils.CLOSE_LINK_BLE(context);
				}
			}
			// When BleFactory returns null for this index, the callback gets "上电失败" and no query
			// runs.
			LNTReData.connectFactoryImpl = BleFactory.getConnectFactory(index,context);
			if(mBalanceCallback!=null){
				if(LNTReData.connectFactoryImpl!=null){
					httpUtil.queryBleBalance(activity, context, index, cityTemp, bindsdkcard, mBalanceCallback);
				}else{
					mBalanceCallback.onFail("上电失败");
				}
			}
			
		}
	}
	
	/**查询余额--蓝牙第三方
	 */
	public static void queryBleBalanceImpl(Activity activity, Context context, int index, String mac,String cityName, boolean bindsdkcard,
			ConnectFactoryImpl connectFactoryImpl,BalanceCallbackInterface mBalanceCallback) {
		LNTReData.mShared = context.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		if(connectFactoryImpl==null&&mBalanceCallback!=null){
			mBalanceCallback.onFail("蓝牙实现类为空");
			return;
		}
		if(!LNTReData.app_register){//未认证
			if(mBalanceCallback!=null){
				mBalanceCallback.onFail("app未认证或认证失败");
			}
		}else{
			boolean cityTemp = false;
			if(!TextUtils.isEmpty(cityName)){
				cityTemp = cityName.equals("广州市");
			}
			
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				LNTReData.putString(index+"_mac", mac);//保存通用的对应的mac
				
			}
			
			Balance httpUtil = new Balance();
			LNTReData.connect_type = index;//非NFC内部用到
			LNTReData.connectFactoryImpl = connectFactoryImpl;
			if(mBalanceCallback!=null){
				httpUtil.queryBleBalance(activity, context, index, cityTemp, bindsdkcard, mBalanceCallback);
			}
			
		}
	}

	/**查询蓝牙卡属性
	 */
	public static void queryBleCardType(Activity activity, int index,
			boolean bindsdkcard,ConnectFactoryImpl connectFactoryImpl,BleCardTypeCallBack callback){
		// Takes no MAC argument; the Activity serves as both the activity and the context for
		// Balance.
		LNTReData.mShared = activity.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		if(connectFactoryImpl==null&&callback!=null){
			callback.onFail("蓝牙实现类为空");
			return;
		}
		if(!LNTReData.app_register){//未认证
			if(callback!=null){
				callback.onFail("app未认证或认证失败");
			}
		}else{
			// Empty when nothing was saved for this index or clearMAC ran; LNTReData.MAC then
			// keeps its previous value.
			String mac = LNTReData.mShared.getString(index+"_mac", "");
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				LNTReData.putString(index+"_mac", mac);//保存通用的对应的mac
				
			}
			
			Balance httpUtil = new Balance();
			LNTReData.connect_type = index;//非NFC内部用到
			LNTReData.connectFactoryImpl = connectFactoryImpl;
			if(callback!=null){
				httpUtil.queryBleCardType(activity, activity, index, bindsdkcard, callback);
			}
			
		}
	}
	
	//清除连接时的mac
	public static void clearMAC(Context context, int index){
		LNTReData.mShared = context.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		LNTReData.putString(index+"_mac", "");
	}
}
