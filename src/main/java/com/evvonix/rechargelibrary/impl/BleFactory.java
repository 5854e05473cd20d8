package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.example.android.bluetoothlegatt.ConnectBLEFactoryImpl;
import com.hgsoft.bluetoothcontrol.manager.ConnectHgSoftFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;

public class BleFactory {

	/**
	 * Only LINKLOVE and HG_SOFT map to an implementation. Any other type, or a getInstance that
	 * throws, returns null.
	 */
	public static ConnectFactoryImpl getConnectFactory(int connect_type,Context context){
		switch (connect_type) {
		//链接器
		case BalanceUtil.LINKLOVE:
			try {
				// Uses RechargeUtil's application context, not the context argument.
				ConnectFactoryImpl connectFactoryImpl = ConnectBLEFactoryImpl.getInstance(RechargeUtil.applicationContext,RechargeUtil.mProvider);
				return connectFactoryImpl;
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
