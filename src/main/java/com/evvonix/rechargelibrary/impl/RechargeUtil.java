/*
 * Starts the recharge screen for a chosen connection type. It first checks the shared app_register
 * flag and, when a MAC is given, stores it in the "recharge_mac" preferences. Each public method
 * parks the caller's callback in ConnectionActivity's static field and points LNTReData.mShared at
 * those preferences, so the failure reports and the screens it starts read the same shared state.
 * Before the activity starts, the chosen type goes into LNTReData.connect_type and a string code
 * into LNTReData.connecttype; for BLE-style types a connection factory also goes into
 * LNTReData.connectFactoryImpl. setBluetoothBase has to run before a LINKLOVE recharge, because
 * that branch builds its factory from the applicationContext and mProvider it stores.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.bluetoothlegatt.BLEProvider;
import com.example.android.bluetoothlegatt.ConnectBLEFactoryImpl;
import com.example.android.bluetoothlegatt.utils.ServiceUtils;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

public class RechargeUtil {
	public static final int CREDIT_OMA = 0xc7; // 199,信用卡OMA
	public static final int FLY_CHARGE = 0xc6; // 198,飞充
	public static final int BLUETOOTH = 0xc8; // 200,长连接蓝牙
	public static final int NFC = 0xc9; // 201,NFC
	public static final int WATCH = 0xca; // 202,网表
	public static final int OMA = 0xcb; // 203,OMA
	/**
	 * Codes from LINKLOVE upward are BLE device types. bleRecharge sends every code above LINKLOVE
	 * (205 to 212) to BleFactory for its factory, while recharge rejects them.
	 */
	public static final int LINKLOVE = 0xcc; //204
	public static final int JULINK = 0xcd; //205
	public static final int TLINK = 0xce; //206
	public static final int CELINK = 0xcf; //207
	public static final int SL_PAY_LINK = 0xd0; //208
	public static final int FIYTA_LINK = 0xd1; //209
	public static final int PACEWEAR_LINK = 0xd2; //210
	public static final int GI_DE_LINK = 0xd3; //211
	public static final int HG_SOFT = 0xd4; //212
	
	public static Object bluetoothObj;// 蓝牙对象
	/**
	 * Set by setBluetoothBase and handed to ConnectBLEFactoryImpl.getInstance in the LINKLOVE
	 * branches here and in RecordUtil, instead of the context argument.
	 */
	public static Context applicationContext;
	/**
	 * Null when setBluetoothBase was given a null object, which also sets LNTReData.closeConnect
	 * to true.
	 */
	public static BLEProvider mProvider;
	public static String ECLIPISE = "eclipse";
	public static String STUDIO = "studio";
	public static CloseCallbackInterface closeInterface;

	/**
	 * 按连接方式打开充值界面
	 * 
	 * @param context
	 * @param connect_type
	 *            BLUETOOTH、NFC、WATCH、OMA、LINKLOVE
	 * @param mac
	 * @param userid
	 * @param rechargeCallback
	 *            充值成功或失败的callback接口
	 */
	public static void recharge(final Context context, final int connect_type,
			String mac, String userid,
			final RechargeCallbackInterface rechargeCallback) {
		Intent intent = new Intent(context, ConnectionActivity.class);
		// Stored before any check so the onFail calls below, which read this static field, reach
		// the caller; a null callback makes every failure silent.
		ConnectionActivity.rechargeCallback = rechargeCallback;
		// Rebound on every call, before the putString calls below save the MAC.
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);

		LNTReData.LntLog("NFC","recharge userid = "+userid);
		// An empty or null mac keeps the MAC saved earlier, e.g. recharge(ctx, LINKLOVE, "", ...)
		// leaves both "mac" and "linklove_mac" unchanged.
		if (!TextUtils.isEmpty(mac)) {
			LNTReData.MAC = mac;
			LNTReData.putString("mac", LNTReData.MAC);
			if(connect_type == LINKLOVE){
				LNTReData.LINKLOVE_MAC = mac;
				LNTReData.putString("linklove_mac", LNTReData.LINKLOVE_MAC);
			}
		}


		// Without registration no screen opens and the callback gets onFail; the MAC above has
		// already been saved by then.
		if (LNTReData.app_register){
			intent.putExtra("fromInterface", true);
			// connecttype is "3" for BLUETOOTH, WATCH and LINKLOVE, "2" for NFC and "4" for OMA.
			if (connect_type == BLUETOOTH) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == NFC && LNTReData.nfc_isOpen) {
				// Reached only while nfc_isOpen is true; an NFC request with it false falls to the
				// last else and reports onFail.
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "2";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			}  else if (connect_type == WATCH) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == OMA) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "4";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == LINKLOVE) {
				Log.i("LINK", "=========充值==========");
				// closeConnect is true when no provider was supplied, and then
				// ServiceUtils.CLOSE_LINK_BLE runs before a new factory is built.
				if(LNTReData.closeConnect){
					ServiceUtils.CLOSE_LINK_BLE(context);
				}
				// Uses the static applicationContext and mProvider, not the context argument, so
				// both come from the last setBluetoothBase call.
				LNTReData.connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(applicationContext, mProvider);
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			}  else {
				// Any other code lands here, e.g. FLY_CHARGE (198), CREDIT_OMA (199) or JULINK
				// (205).
				if (ConnectionActivity.rechargeCallback != null)
					ConnectionActivity.rechargeCallback.onFail("此功能暂未开放");
			}
		} else {
			if (ConnectionActivity.rechargeCallback != null)
				ConnectionActivity.rechargeCallback.onFail("app未认证或认证失败");
		}

	}

	/**
	 * 飞充充值
	 * @param context
	 * @param connect_type
	 * @param userid
	 * @param rechargeCallback
	 */
	public static void flyChargeRecharge(final Context context, final int connect_type, String userid,
			final RechargeCallbackInterface rechargeCallback) {
		// Unlike recharge, this opens RechargeActivity directly, stores no MAC and accepts only
		// FLY_CHARGE, which it tags with type "fly_recharge".
		Intent intent = new Intent(context, RechargeActivity.class);
		// The callback is still parked on ConnectionActivity, where the failure branches below
		// read it.
		ConnectionActivity.rechargeCallback = rechargeCallback;
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
		if (LNTReData.app_register){
			intent.putExtra("fromInterface", true);
			if (connect_type == FLY_CHARGE) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "2";
				intent.putExtra("userid", userid);
				intent.putExtra("type","fly_recharge");
				context.startActivity(intent);
			} else {
				if (ConnectionActivity.rechargeCallback != null)
					ConnectionActivity.rechargeCallback.onFail("此功能暂未开放");
			}
		} else {
			if (ConnectionActivity.rechargeCallback != null)
				ConnectionActivity.rechargeCallback.onFail("app未认证或认证失败");
		}

	}

	/**
	 * 蓝牙第三方充值接口
	 * @param context
	 * @param connect_type
	 * @param mac
	 * @param userid
	 * @param rechargeCallback
	 */
	public static void bleRecharge(final Context context, final int connect_type,
										  String mac, String userid,
										  final RechargeCallbackInterface rechargeCallback) {
		// Same steps as recharge, plus a branch that gives codes above LINKLOVE a factory from
		// BleFactory.
		Intent intent = new Intent(context, ConnectionActivity.class);
		ConnectionActivity.rechargeCallback = rechargeCallback;
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);

		LNTReData.LntLog("NFC","recharge userid = "+userid);
		if (!TextUtils.isEmpty(mac)) {
			LNTReData.MAC = mac;
			LNTReData.putString("mac", LNTReData.MAC);
			if(connect_type == LINKLOVE){
				LNTReData.LINKLOVE_MAC = mac;
				LNTReData.putString("linklove_mac", LNTReData.LINKLOVE_MAC);
			}
		}


		if (LNTReData.app_register){
			intent.putExtra("fromInterface", true);
			if (connect_type == BLUETOOTH) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == NFC && LNTReData.nfc_isOpen) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "2";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			}  else if (connect_type == WATCH) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == OMA) {
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "4";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			} else if (connect_type == LINKLOVE) {
				Log.i("LINK", "=========充值==========");
				if(LNTReData.closeConnect){
					ServiceUtils.CLOSE_LINK_BLE(context);
				}
				LNTReData.connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(applicationContext, mProvider);
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			}  else if (connect_type > LINKLOVE){
				// For codes above 204, e.g. HG_SOFT (212), the same closeConnect check runs, then
				// BleFactory.getConnectFactory builds the factory with the caller's context rather
				// than applicationContext.
				if(LNTReData.closeConnect){
					ServiceUtils.CLOSE_LINK_BLE(context);
				}
				LNTReData.connectFactoryImpl = BleFactory.getConnectFactory(connect_type, context);
				intent.putExtra("connection_type", connect_type);
				LNTReData.connect_type = connect_type;
				LNTReData.connecttype = "3";
				intent.putExtra("userid", userid);
				context.startActivity(intent);
			}else {
				// Reached by CREDIT_OMA, FLY_CHARGE, codes below 198, or NFC while nfc_isOpen is
				// false.
				if (ConnectionActivity.rechargeCallback != null)
					ConnectionActivity.rechargeCallback.onFail("此功能暂未开放");
			}
		} else {
			if (ConnectionActivity.rechargeCallback != null)
				ConnectionActivity.rechargeCallback.onFail("app未认证或认证失败");
		}

	}

	/**
	 * 使用传入的蓝牙实现类充值
	 * @param context
	 * @param connect_type
	 * @param mac
	 * @param userid
	 * @param connectFactoryImpl
	 * @param rechargeCallback
	 */
	public static void bleRechargeImpl(final Context context, final int connect_type,String mac, String userid, ConnectFactoryImpl connectFactoryImpl,
			final RechargeCallbackInterface rechargeCallback) {
		Intent intent = new Intent(context, ConnectionActivity.class);
		ConnectionActivity.rechargeCallback = rechargeCallback;
		LNTReData.mShared = context.getSharedPreferences("recharge_mac",
				Context.MODE_PRIVATE);
		
		// Both checks return before anything is saved or app_register is read, and a null factory
		// is reported before an empty userid.
		if(connectFactoryImpl==null){
			if (ConnectionActivity.rechargeCallback != null){
				ConnectionActivity.rechargeCallback.onFail("蓝牙实现类为空");
			}
			return;
		}
		
		// An empty userid, as StringUtilLNT.isEmpty judges it, stops here; recharge and
		// bleRecharge do not check it.
		if(StringUtilLNT.isEmpty(userid)){
			if (ConnectionActivity.rechargeCallback != null){
				ConnectionActivity.rechargeCallback.onFail("充值用户为空");
			}
			return;
		}
		
		if (!TextUtils.isEmpty(mac)) {
			LNTReData.MAC = mac;
			LNTReData.putString("mac", LNTReData.MAC);
			// Also saved under a key built from the type code, e.g. 205 gives "205_mac".
			LNTReData.putString(connect_type+"_mac", mac);
			// LINKLOVE keeps its own copy under "linklove_mac", which the reader screen reads (as in recharge)
			if(connect_type == LINKLOVE){
				LNTReData.LINKLOVE_MAC = mac;
				LNTReData.putString("linklove_mac", LNTReData.LINKLOVE_MAC);
			}
		}


		if (LNTReData.app_register){
			intent.putExtra("fromInterface", true);
			// The caller's factory replaces whatever LNTReData.connectFactoryImpl held.
			// connecttype is "3" for every connect_type, with no branching by type.
			LNTReData.connectFactoryImpl = connectFactoryImpl;
			intent.putExtra("connection_type", connect_type);
			LNTReData.connect_type = connect_type;
			LNTReData.connecttype = "3";
			intent.putExtra("userid", userid);
			context.startActivity(intent);
		} else {
			if (ConnectionActivity.rechargeCallback != null)
				ConnectionActivity.rechargeCallback.onFail("app未认证或认证失败");
		}

	}

	//如果使用的是BLE SDK或者link love请设置applicationContext参数
	public static void setBluetoothBase(Context applicationContext, final Object bluetoothObj){
		// Needed before LINKLOVE calls in both utility classes, since their factories are built
		// from this context and provider.
		RechargeUtil.applicationContext = applicationContext;
		// A null object passes the cast; any object that is not a BLEProvider throws
		// ClassCastException.
		mProvider = (BLEProvider) bluetoothObj;
		// A null provider sets closeConnect to true, so later LINKLOVE calls run CLOSE_LINK_BLE
		// before building a factory; a provider sets it to false.
		if(mProvider == null){
			LNTReData.closeConnect = true;
		}else{
			LNTReData.closeConnect = false;
		}
	}

}
