/*
 * Maps a connection-type code from BalanceUtil to the matching Bluetooth connection factory. Each
 * case wraps the library's getInstance in its own try/catch, which prints the stack trace and
 * returns null on failure. Callers such as BalanceUtil.queryBleBalance therefore check the result
 * for null.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.example.android.bluetoothlegatt.ConnectBLEFactoryImpl;
import com.example.celinkbluetoothmanager.imple.ConnectCELINKFactoryImpl;
import com.hgsoft.bluetoothcontrol.manager.ConnectHgSoftFactoryImpl;
import cn.com.cylalix.julinklib.ConnectJulinkFactoryImpl;
import cn.evmelio.connectfactory.ConnectTLinkFactoryImpl;
import dravevik.bleyct.DraveVik_BLEImpl;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;

public class BleFactory {

	/**
	 * LINKLOVE, JULINK (ML bands), TLINK, CELINK, SL_PAY_LINK and HG_SOFT map to an implementation. Any other
	 * type, or a getInstance that throws, returns null.
	 */
	public static ConnectFactoryImpl getConnectFactory(int connect_type,Context context){
		switch (connect_type) {
		//链接器
		case BalanceUtil.LINKLOVE:
			try {
				// LINKLOVE ignores the context passed in and takes RechargeUtil's static
				// application context and provider instead.
				ConnectFactoryImpl connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(RechargeUtil.applicationContext,RechargeUtil.mProvider);
				return connectFactoryImpl;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		case BalanceUtil.JULINK:
			try {
				// The application context is passed here, as for CELINK and SL_PAY_LINK, while
				// TLINK and HG_SOFT receive the context as given.
				return ConnectJulinkFactoryImpl.getInstance(context.getApplicationContext(), 0);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		case BalanceUtil.TLINK:
			try {
				return ConnectTLinkFactoryImpl.getInstance(context);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		case BalanceUtil.CELINK:
			try {
				return ConnectCELINKFactoryImpl.getInstance(context.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		case BalanceUtil.SL_PAY_LINK:
			try {
				return DraveVik_BLEImpl.getInstance(context.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		case BalanceUtil.HG_SOFT:
			try {
				ConnectFactoryImpl connectFactoryImpl = ConnectHgSoftFactoryImpl.getInstance(context);
				return connectFactoryImpl;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		default:
			break;
		}
		return null;
	}
}
