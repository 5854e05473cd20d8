/*
 * Fetches card transaction records over NFC or a BLE connection, using the same LNTReData state
 * and "recharge_mac" preferences as RechargeUtil. Each method binds LNTReData.mShared, checks
 * app_register, sets connect_type and then hands off either to NfcQueryActivity or to a new
 * Record. The BLE variants set LNTReData.connectFactoryImpl before Record.queryBleRecord runs,
 * taking the factory from BleFactory or from the caller.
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

public class RecordUtil {
	public static final int CREDIT_OMA = 0xc7; // 199,信用卡OMA
	public static final int NFC = 0xc9; // 201,NFC
	public static final int WATCH = 0xca; // 202,网表
	public static final int OMA = 0xcb; // 203,OMA
	public static final int LINKLOVE = 0xcc; //204
	public static final int JULINK = 0xcd; //205
	public static final int TLINK = 0xce; //206
	public static final int CELINK = 0xcf; //207
	public static final int SL_PAY_LINK = 0xd0; //208
	public static final int FIYTA_LINK = 0xd1; //209
	public static final int PACEWEAR_LINK = 0xd2; //210
	public static final int GI_DE_LINK = 0xd3; //211
	
	public static CloseCallbackInterface closeInterface;
	public static final int BLUETOOTH = 0xc8; // 200,长连接蓝牙
	
	/**
	 * NFC opens NfcQueryActivity with queryType "record". Any other type goes to
	 * Record.queryRecord, and LINKLOVE first gets a factory built from RechargeUtil's static
	 * context and provider.
	 */
	public static void recordQuery(final Activity app, final Context context,
			final int connect_type, String mac, boolean cache,
			final RecordCallbackInterface recordCallback){
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
		if (LNTReData.app_register){
			// The MAC is saved only after registration passes, while RechargeUtil saves it before
			// that check.
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				if(connect_type == LINKLOVE){
					LNTReData.LINKLOVE_MAC = mac;
					LNTReData.putString("linklove_mac", LNTReData.LINKLOVE_MAC);
				}
			}
			if(connect_type == NFC){
				// The callback goes through a static field because the activity is started by
				// intent.
				NfcQueryActivity.recordCallback = recordCallback;
				Intent intent = new Intent(context,NfcQueryActivity.class);
				intent.putExtra("queryType","record");
				context.startActivity(intent);
			}else{
				if(connect_type == LINKLOVE){
					if (LNTReData.closeConnect) {
						ServiceUtils.CLOSE_LINK_BLE(context);
					}
					LNTReData.connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(RechargeUtil.applicationContext, RechargeUtil.mProvider);
				}
				Log.i("LINK", "=========查询记录==========");
				Record record = new Record();
				LNTReData.connect_type = connect_type;
				record.queryRecord(app, context, connect_type, cache, recordCallback);
			}
		} else {
			recordCallback.onFail("app未认证或认证失败");
		}
	}
	
	/**
	 * 使用蓝牙SDK方式连接蓝牙获取记录
	 * @param app
	 * @param context
	 * @param connect_type
	 * @param mac
	 * @param cache
	 * @param rci
	 */
	public static void recordBleQuery(final Activity app, final Context context,
			final int connect_type, String mac, boolean cache,
			
			final RecordCallbackInterface rci){
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
		if (LNTReData.app_register){
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				// The MAC is saved under "mac" and under a key made from the type code, e.g. 204
				// gives "204_mac"; no "linklove_mac" copy is written here.
				LNTReData.putString(connect_type +"_mac", mac);
			}
			LNTReData.connect_type = connect_type;
			if(connect_type == LINKLOVE){
				if (LNTReData.closeConnect) {
					ServiceUtils.CLOSE_LINK_BLE(context);
				}
			}
			// BleFactory is asked for every connect_type, LINKLOVE included. A null result is
			// reported as onFail("上电失败"), and with a null rci no query runs at all.
			LNTReData.connectFactoryImpl = BleFactory.getConnectFactory(connect_type, context);
			if (rci != null) {
				if (LNTReData.connectFactoryImpl != null) {
					Record record = new Record();
					record.queryBleRecord(app, context, connect_type, cache, rci);
				} else {
					rci.onFail("上电失败");
				}
			}

		} else {
			if(rci != null)
				rci.onFail("app未认证或认证失败");
		}
	}
	
	/**
	 * 使用传入的蓝牙实现类获取记录
	 * @param app
	 * @param context
	 * @param connect_type
	 * @param mac
	 * @param cache
	 * @param connectFactoryImpl
	 * @param rci
	 */
	public static void recordBleQueryImpl(final Activity app, final Context context,
			final int connect_type, String mac, boolean cache,
			ConnectFactoryImpl connectFactoryImpl,
			final RecordCallbackInterface rci){
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
		// The null-factory check runs before the registration check, so it is the one reported
		// when both fail.
		if (connectFactoryImpl == null) {
			if (rci != null) {
				rci.onFail("蓝牙实现类为空");
			}
			return;
		}
		
		if (LNTReData.app_register){
			if (!TextUtils.isEmpty(mac)) {
				LNTReData.MAC = mac;
				LNTReData.putString("mac", LNTReData.MAC);
				LNTReData.putString(connect_type +"_mac", mac);
			}
			LNTReData.connect_type = connect_type;
			// The caller's factory replaces any stored one before queryBleRecord runs, and no
			// BleFactory lookup happens.
			LNTReData.connectFactoryImpl = connectFactoryImpl;
			Record record = new Record();
			record.queryBleRecord(app, context, connect_type, cache, rci);

		} else {
			if(rci != null)
				rci.onFail("app未认证或认证失败");
		}
	}
}
